package com.melronex.molwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultActivityTest extends BaseAppTest {

    private ResultActivity startResult() {
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra("url", "http://results-host.example/xem-tuoi?sign=tuoi-hoi");
        // setup() takes the activity through create, start and resume, so its views and WebView
        // are ready before a test reads them.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageTheSignNamesAndBackReturns() throws Exception {
        ResultActivity activity = startResult();
        WebView webView = activity.findViewById(R.id.webview2);
        String page = loadedPage(webView);
        assertTrue(page.contains("Tuổi Hợi năm 2019"));
        assertTrue(page.contains("value=\"Hôm nay\""));
        activity.btnBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void externalLinksOpenTheStoreAndTheMenuWorksHereToo() throws Exception {
        ResultActivity activity = startResult();
        WebView webView = activity.findViewById(R.id.webview2);
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                "https://play.google.com/store/apps/details?id=com.example.calendar#ACTION_VIEW", null);
        assertEquals("market://details?id=com.example.calendar", shadowOf(app).getNextStartedActivity().getDataString());

        activity.btnAbout.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Gives the scroll content enough height for the scroll to 200 to take effect.
        activity.scrollAll.getChildAt(0).setBottom(10000);
        scrollTo(activity.scrollAll, 200);
        assertEquals(View.GONE, activity.menu.getVisibility());
    }
}
