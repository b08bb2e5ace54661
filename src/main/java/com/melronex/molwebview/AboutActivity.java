/*
 * Builds the app's about screen: it forces the day theme, hides the action bar, and then assembles
 * an AboutPage. The page holds a version line, the launcher image, a description, an email entry
 * that opens a prefilled mail composer, a Facebook entry when that can be added, and a store
 * rating entry. The created page view becomes the whole content. simulateDayNight changes the
 * default night mode only when the requested setting differs from what the current configuration
 * reports.
 */
package com.melronex.molwebview;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, where the delegate applies the night mode to this screen.
        simulateDayNight(/* DAY */ 0);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        Element emailElement = new Element();
        emailElement.setTitle(getString(R.string.email_to_us));
        emailElement.setIconDrawable(R.drawable.about_icon_email);
        emailElement.setIconTint(R.color.about_item_icon_color);
        // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mail; the recipient,
        // subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        String[] mailTo = {getString(R.string.email_address)};
        intent.putExtra(Intent.EXTRA_EMAIL, mailTo);
        // The parts join with only one space, after the app name; the hardcoded "1.3" must be kept
        // in step with the version item on the page.
        intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.email_subject)
                + getString(R.string.app_name) + " "
                + getString(R.string.about_version)
                + "1.3");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text)
                + getString(R.string.app_name)
                + "(com.yeuhoabinh.lichvannien2019ngaygiototxau): ");
        emailElement.setIntent(intent);

        AboutPage aboutPage = new AboutPage(this)
                .isRTL(false)
                .setImage(R.mipmap.ic_launcher)
                .addItem(new Element().setTitle(getString(R.string.about_version) + "1.3"))
                .addGroup(getString(R.string.about_connect_to_us))
                .addItem(emailElement)
                .setDescription(getString(R.string.about_application)
                        + getString(R.string.app_name));
        // Any exception from adding the Facebook entry is swallowed, so the rest of the page is
        // still built without it.
        try {
            aboutPage.addFacebook(getString(R.string.about_facebook_id), getString(R.string.about_follow_on_facebook));
        } catch (Exception e) {
        }
        aboutPage.addPlayStore("com.yeuhoabinh.lichvannien2019ngaygiototxau", getString(R.string.about_ratting_us));
        // create() turns the configured builder into a view, so every addItem and addGroup call
        // must come before this line.
        setContentView(aboutPage.create());
    }

    /**
     * Maps 0 to forced day, 1 to forced night and 3 to follow-system; any other value changes
     * nothing. For example, requesting 0 while the configuration reports night sets MODE_NIGHT_NO,
     * but requesting 0 while it already reports day does nothing.
     */
    void simulateDayNight(int currentSetting) {
        final int DAY = 0;
        final int NIGHT = 1;
        final int FOLLOW_SYSTEM = 3;

        // The mask keeps only the night bits of uiMode and drops the UI mode type bits, so the
        // comparisons below see just the day or night state.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentSetting == DAY && currentNightMode != Configuration.UI_MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (currentSetting == NIGHT && currentNightMode != Configuration.UI_MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }  else if (currentSetting == FOLLOW_SYSTEM) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
