package com.melronex.molwebview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Robolectric keeps static fields between tests, so the app's and the stand-ins' shared state is
 * reset before each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseAppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;

    @Before
    public void resetSharedState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainActivity.adView = null;
        MainActivity.mInterstitialAd = null;
        MainActivity.isShowInterstitialAd = true;
        MainActivity.canPauseableWebview = true;
        MainActivity.isLoadedBanner = false;
        for (Class<?> singleton : new Class<?>[]{FirebaseDatabase.class, FirebaseRemoteConfig.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        System.clearProperty("firebase.database");
        System.clearProperty("firebase.remoteconfig");
    }

    /** Points the Firebase stand-in named by property at a file holding json. */
    protected void useJson(String property, String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        System.setProperty(property, file.getPath());
    }

    protected MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedPage(page(activity));
        return activity;
    }

    protected static WebView page(MainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    /**
     * The page thread posts its load to the main looper, so the load lands while this runs the
     * looper.
     */
    protected static String waitForPage(WebView webView) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        ShadowWebView.LoadDataWithBaseURL before = shadow.getLastLoadDataWithBaseURL();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadow.getLastLoadDataWithBaseURL() != before) return shadow.getLastLoadDataWithBaseURL().data;
            Thread.sleep(25);
        }
        throw new AssertionError("no page loaded");
    }

    /** Robolectric runs the main looper when an activity becomes visible; the page may land then. */
    protected static String loadedPage(WebView webView) throws Exception {
        return lastPage(webView) != null ? lastPage(webView) : waitForPage(webView);
    }

    /** Scrolls to y and tells the scroll listeners, as the next frame would. */
    protected static void scrollTo(ScrollView scrollView, int y) {
        scrollView.scrollTo(0, y);
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    protected static String lastPage(WebView webView) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    protected static BaseMainActivity.WebAppInterface android(MainActivity activity) {
        return (BaseMainActivity.WebAppInterface) shadowOf(page(activity)).getJavascriptInterface("Android");
    }
}
