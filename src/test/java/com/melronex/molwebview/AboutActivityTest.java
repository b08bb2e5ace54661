/*
 * Runs the about screen with night-mode resource qualifiers and checks three things: the app ends
 * in day mode, the version item shows, and each of the mail, social-page and rating items starts
 * one intent with the expected data. Items are found by their visible text and clicked through the
 * row that holds them.
 */
package com.melronex.molwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class AboutActivityTest extends BaseAppTest {

    /** The item of the about page whose text is title. */
    private static View item(View view, String title) {
        // Depth-first search. As a match returns up the tree, each clickable ancestor replaces it,
        // so the result is the outermost clickable ancestor, or the text view itself. It is null
        // when no text matches.
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return view.isClickable() ? view : found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "night")
    public void aboutPageShowsVersionAndOpensMailFacebookAndStore() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // Night qualifiers are in force, yet the default night mode is expected to be off after
        // setup.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertNotNull(item(root, "Phiên bản 1.3"));

        item(root, "Gửi email cho chúng tôi").performClick();
        // getNextStartedActivity pops started intents in order, so each click is followed by
        // exactly one read.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(Arrays.asList("hotro@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Góp ý về ứng dụng Lịch ngày tốt xấu Phiên bản 1.3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("(com.yeuhoabinh.lichvannien2019ngaygiototxau): "));

        item(root, "Theo dõi chúng tôi trên Facebook").performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("example"));
        item(root, "Đánh giá ứng dụng").performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("details?id=com.yeuhoabinh.lichvannien2019ngaygiototxau"));
    }
}
