package com.melronex.molwebview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

/**
 * Starts the app in its host, Robolectric, and prints what each web view was given. Not part of
 * the default test run: README's run command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        System.setProperty("firebase.database", System.getProperty("firebase.database", "stubs/firebase-database.json"));
        System.setProperty("firebase.remoteconfig", System.getProperty("firebase.remoteconfig", "stubs/remote-config.json"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String page = BaseAppTest.loadedPage((WebView) activity.findViewById(R.id.webview));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("webview2 loaded: " + shadowOf((WebView) activity.findViewById(R.id.webview2)).getLastLoadedUrl());
        System.out.println("webview loaded:\n" + page);
    }
}
