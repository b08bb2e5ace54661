/*
 * Drives MainActivity through Robolectric: the header and day web views, the JavaScript bridge
 * registered as "Android", the interstitial and banner, and the house-ad settings read from
 * Firebase into preferences. It also covers link routing, the floating menu, the rating prompt and
 * back handling. The base class clears the static ad fields and Firebase singletons before each
 * test, and useJson points Firebase at JSON files before the activity starts. Day pages reach the
 * web view through the main looper, so tests idle the looper or call waitForPage before reading
 * the loaded page.
 */
package com.melronex.molwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melronex.molwebview.util.Utils;
import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

public class MainActivityTest extends BaseAppTest {
    private static final String PACKAGE = "com.yeuhoabinh.lichvannien2019ngaygiototxau";
    /**
     * A results-host URL with a sign parameter; when the page starts loading it, the activity
     * opens ResultActivity instead.
     */
    private static final String RESULT_URL = "http://results-host.example/xem-tuoi?sign=tuoi-hoi";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the activity's WebViewClient directly, as the web view would when a navigation starts.
     */
    private static void pageStarted(MainActivity activity, String url) {
        shadowOf(page(activity)).getWebViewClient().onPageStarted(page(activity), url, null);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(MainActivity.SPF_MY_PREFS_FILE, 0);
    }

    @Test
    public void startShowsHeaderAndTodaysPageWithTheFormWithoutFirebaseFiles() throws Exception {
        MainActivity activity = startMain();
        WebView header = activity.findViewById(R.id.webview2);
        // With no Firebase files set, the header loads the head asset by URL, while the day page
        // is set through loadDataWithBaseURL.
        assertEquals("file:///android_asset/index_head.html", shadowOf(header).getLastLoadedUrl());
        String page = lastPage(page(activity));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(page.contains("<option selected value=\"" + today + "\">ngày " + today + "</option>"));
        assertTrue(page.contains("value=\"Hôm nay\""));
        // Today's option is preselected, and the not-found heading right after the form shows that
        // no day asset matched today's date.
        assertTrue("no day page for today", page.contains("</form>\n        </div>\n    </div><h2>The page cannot be found!</h2>"));
        // The asset base URL lets relative links in the page resolve to packaged assets.
        assertEquals("file:///android_asset/", shadowOf(page(activity)).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void dateFormLoadsThatDayWithTheFormPreselected() throws Exception {
        MainActivity activity = startMain();
        // Bridge arguments are strings here; the page arrives later, hence waitForPage.
        android(activity).molSubmit("5", "2", "2019", "True");
        String page = waitForPage(page(activity));
        assertTrue(page.contains("Âm lịch: 1 tháng Giêng năm Kỷ Hợi"));
        assertTrue(page.contains("<option selected value=\"5\">ngày 5</option>"));
        assertTrue(page.contains("<option selected value=\"2\">tháng 2</option>"));
        assertTrue(page.contains("<option selected value=\"2019\">năm 2019</option>"));
    }

    @Test
    public void datesOutsideTheFormShowAToastAndLoadNothing() throws Exception {
        MainActivity activity = startMain();
        Object before = shadowOf(page(activity)).getLastLoadDataWithBaseURL();
        // Each date is impossible or outside the form: 31 April, 30 February 2019, day 0, month
        // 13, month 0, and years before and after the form's range.
        String[][] dates = {{"31", "4", "2019"}, {"30", "2", "2019"}, {"0", "1", "2019"}, {"1", "13", "2019"},
                {"1", "0", "2019"}, {"1", "1", "2017"}, {"1", "1", "2030"}};
        for (String[] date : dates) {
            android(activity).molSubmit(date[0], date[1], date[2], "True");
            idle();
        }
        // Toasts may arrive after the loop, so the test sleeps and idles once more before
        // expecting one per date.
        Thread.sleep(200);
        idle();
        assertEquals(dates.length, ShadowToast.shownToastCount());
        assertEquals("Không có dữ liệu!", ShadowToast.getTextOfLatestToast());
        assertSame(before, shadowOf(page(activity)).getLastLoadDataWithBaseURL());
        // 29 February 2020 is a leap day, so it loads where 30 February 2019 did not.
        android(activity).molSubmit("29", "2", "2020", "True");
        assertTrue(waitForPage(page(activity)).contains("<option selected value=\"29\">ngày 29</option>"));
    }

    @Test
    public void todayButtonLoadsToday() throws Exception {
        MainActivity activity = startMain();
        android(activity).molSubmit("5", "2", "2019", "True");
        waitForPage(page(activity));
        // Called with -1 for day, month and year, the bridge loads today's page, as the form's
        // today button does.
        android(activity).showInterstitialAds(-1, -1, -1);
        String page = waitForPage(page(activity));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertFalse(page.contains("Kỷ Hợi"));
        assertTrue(page.contains("<option selected value=\"" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "\">tháng"));
        // The year option is preselected only when the current year is one the form offers, 2018
        // to 2023 by this check.
        assertEquals(year >= 2018 && year <= 2023, page.contains("<option selected value=\"" + year + "\">"));
    }

    @Test
    public void dayLinkLoadsThatDay() throws Exception {
        MainActivity activity = startMain();
        // Day links pass numbers rather than strings.
        android(activity).molDiv(6, 2, 2019, false);
        assertTrue(waitForPage(page(activity)).contains("Âm lịch: 2 tháng Giêng năm Kỷ Hợi"));
    }

    @Test
    public void interstitialShowsWhenLoadedThenWaitsTwentySeconds() throws Exception {
        MainActivity activity = startMain();
        android(activity).molSubmit("4", "2", "2019", "True");
        assertTrue(waitForPage(page(activity)).contains("30 tháng Chạp"));
        // By the time the first day loads, an interstitial has loaded, so the next submit shows
        // it.
        assertTrue(MainActivity.mInterstitialAd.isLoaded());

        android(activity).molSubmit("5", "2", "2019", "True");
        assertFalse("shown and used up", MainActivity.mInterstitialAd.isLoaded());
        assertTrue("the day loads when the ad closes", waitForPage(page(activity)).contains("1 tháng Giêng"));

        android(activity).molSubmit("6", "2", "2019", "True");
        // After a showing, isShowInterstitialAd stays false for 20 seconds, so this submit loads
        // the day at once while the reloaded ad waits.
        assertTrue("not shown within 20 s", MainActivity.mInterstitialAd.isLoaded());
        assertTrue(waitForPage(page(activity)).contains("2 tháng Giêng"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(MainActivity.isShowInterstitialAd);
    }

    @Test
    public void resultsLinkOpensResultAfterTheInterstitialCloses() throws Exception {
        MainActivity activity = startMain();
        // The ad is loaded explicitly so the results link has one to show before leaving.
        MainActivity.mInterstitialAd.loadAd(MainActivity.adRequest);
        idle();
        pageStarted(activity, RESULT_URL);
        // canPauseableWebview turns false while the ad shows, and the loaded ad is used up.
        assertFalse(MainActivity.canPauseableWebview);
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        assertNull(shadowOf(app).getNextStartedActivity());
        // ResultActivity starts only once the ad's close is handled on the looper, and it carries
        // the full URL as the url extra.
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RESULT_URL, intent.getStringExtra("url"));
    }

    @Test
    public void bannerFillsTheBottomAndIsDetachedBeforeResults() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        LinearLayout bottom = activity.findViewById(R.id.adLayoutBottom);
        assertSame(MainActivity.adView, bottom.getChildAt(0));
        // The menu layout is padded at the bottom by exactly the smart banner's height.
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(app), activity.findViewById(R.id.rltLayoutMenu).getPaddingBottom());

        bottom.removeAllViews();
        // Resume puts the shared banner back after it was removed.
        controller.pause().resume();
        assertSame("re-attached on resume", MainActivity.adView, bottom.getChildAt(0));

        MainActivity.isShowInterstitialAd = false;
        pageStarted(activity, RESULT_URL);
        // With interstitials off, the result opens at once, and by then the banner has no parent.
        assertNull(MainActivity.adView.getParent());
        assertEquals(ResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Written with single quotes, which useJson turns into double ones. The three %s fill the
     * global enable flag, the black-list and the white-list. Only the global category names
     * another package, and the 'off' packet is disabled; neither contributes to the stored list.
     */
    private static final String ADS_TREE = "{'mol-ads': {"
            + "'mol-ads-global-categories': {'c': {'enable': true, 'packet': 'com.example.other'}},"
            + "'mol-ads-global': {'enable': %s, 'black-list': '%s', 'white-list': '%s', 'regex': '<hr>',"
            + " 'screen': 'g', 'screen-extra': 'x#y'},"
            + "'mol-ads-packet': {'off': {'.priority': 1, 'enable': false, 'packet': '" + PACKAGE + "', 'screen': 'off'},"
            + " 'on': {'.priority': 2, 'enable': true, 'packet': '" + PACKAGE + "', 'screen': 'p'}},"
            + "'mol-ads-categories': {'k': {'enable': true, 'packet': 'a.b, " + PACKAGE + "', 'screen': 'k'}},"
            + "'mol-ads-screens': {'g': {'a': 'head#G'}, 'x': {'a': 'end#X'}, 'y': {'a': 'end#Y'}, 'off': {'a': 'end#OFF'},"
            + " 'p': {'b': '1#P2', 'a': {'.priority': 2, '.value': '0#P1'}}, 'k': {'a': 'center#K'}}}}";

    @Test
    public void resumeStoresTheRegexAndTheAdsOfEveryScreenInTheChain() throws Exception {
        useJson("firebase.database", String.format(ADS_TREE, "true", "", ""));
        startMain();
        idle();
        assertEquals("<hr>", prefs().getString(MainActivity.SPF_MOL_AD_REGEX, null));
        // The stored order runs through the global screen's extras (y, then x), the global screen,
        // the matching category, and finally the enabled packet's screen with its children b, then
        // a.
        assertEquals(Arrays.asList("end#Y", "end#X", "head#G", "center#K", "1#P2", "0#P1"),
                Arrays.asList(Utils.loadArray(MainActivity.SPF_MOL_AD_CONTENT, app)));

        // Each step reads once: a later change on the server reruns nothing.
        useJson("firebase.database", String.format(ADS_TREE, "true", "", "").replace("<hr>", "<p>"));
        FirebaseDatabase.getInstance().goOnline();
        idle();
        assertEquals("<hr>", prefs().getString(MainActivity.SPF_MOL_AD_REGEX, null));
    }

    @Test
    public void globalSwitchFollowsTheWhiteAndBlackLists() throws Exception {
        useJson("firebase.database", String.format(ADS_TREE, "false", "", PACKAGE));
        MainActivity activity = startMain();
        idle();
        // The global switch is off, but the white-list names this package, so all six ads are
        // still stored.
        assertEquals(6, Utils.loadArray(MainActivity.SPF_MOL_AD_CONTENT, app).length);

        prefs().edit().clear().apply();
        useJson("firebase.database", String.format(ADS_TREE, "false", "", "com.example.other"));
        // Reruns the read against the new JSON without restarting the activity.
        activity.updateMolAds();
        idle();
        assertEquals("<hr>", prefs().getString(MainActivity.SPF_MOL_AD_REGEX, null));
        // With another package on the white-list, the regex is still stored, but no ads are.
        assertEquals(0, Utils.loadArray(MainActivity.SPF_MOL_AD_CONTENT, app).length);

        useJson("firebase.database", String.format(ADS_TREE, "true", PACKAGE, ""));
        activity.updateMolAds();
        idle();
        // The switch is on, yet a black-listed package gets no ads.
        assertEquals(0, Utils.loadArray(MainActivity.SPF_MOL_AD_CONTENT, app).length);
    }

    @Test
    public void databaseGoesOfflineTheConfiguredSecondsAfterResume() throws Exception {
        useJson("firebase.database", String.format(ADS_TREE, "true", "", ""));
        // time_turn_off_firebase is counted in seconds. After 4 s a fresh listener still gets
        // data; after 5 s the database is offline and it gets none.
        useJson("firebase.remoteconfig", "{'time_turn_off_firebase': 5}");
        startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(delivers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(delivers());
    }

    /**
     * Attaches a new value listener and idles the looper once; returns true if a snapshot arrived
     * in that time.
     */
    private static boolean delivers() {
        final boolean[] delivered = {false};
        FirebaseDatabase.getInstance().getReference("mol-ads").orderByPriority().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                delivered[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return delivered[0];
    }

    @Test
    public void changedAdUnitIdsRebuildTheAdObjects() throws Exception {
        useJson("firebase.remoteconfig", "{'" + MainActivity.RMCF_INTERSTITIAL + "': 'new-interstitial', '"
                + MainActivity.RMCF_BANNER + "': 'new-banner'}");
        // The ad objects as they stand after create are kept for comparison. After start and
        // resume, the remote unit IDs differ from those, so both objects are replaced and the new
        // interstitial loads.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        InterstitialAd interstitial = MainActivity.mInterstitialAd;
        AdView banner = MainActivity.adView;
        controller.start().resume();
        idle();
        assertNotSame(interstitial, MainActivity.mInterstitialAd);
        assertNotSame(banner, MainActivity.adView);
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
    }

    @Test
    public void dayPagesCarryTheStoredHouseAds() throws Exception {
        MainActivity activity = startMain();
        prefs().edit().putString(MainActivity.SPF_MOL_AD_REGEX, "<!--mol-ads-->").apply();
        Utils.saveArray(new String[]{"end#[END]", "head#[HEAD]", "1#[ONE]"}, MainActivity.SPF_MOL_AD_CONTENT, app);
        android(activity).molSubmit("5", "2", "2019", "True");
        String page = waitForPage(page(activity));
        // No marker text remains once the stored ads are put in.
        assertFalse(page.contains("<!--mol-ads-->"));
        // head lands above the form, the 1 entry between the two text anchors checked next, and
        // end after the last anchor.
        assertTrue(page.indexOf("[HEAD]") < page.indexOf("id=\"frmInfor\""));
        assertTrue(page.indexOf("Âm lịch") < page.indexOf("[ONE]"));
        assertTrue(page.indexOf("[ONE]") < page.indexOf("Giờ tốt xấu"));
        assertTrue(page.indexOf("Tải ứng dụng lịch") < page.indexOf("[END]"));
    }

    @Test
    public void pageAsksForTheAdsBlockAndGetsItBack() throws Exception {
        MainActivity activity = startMain();
        prefs().edit().putString(MainActivity.SPF_MOL_AD_REGEX, "<hr>").apply();
        Utils.saveArray(new String[]{"head#<b class='ad'>Ad</b>"}, MainActivity.SPF_MOL_AD_CONTENT, app);
        android(activity).insertMolAds();
        idle();
        // The bridge answers by evaluating insertMolAds in the page with the ads block as a quoted
        // string, its single quotes escaped with backslashes.
        assertEquals("insertMolAds('<b class=\\'ad\\'>Ad</b><div></div>');", shadowOf(page(activity)).getLastEvaluatedJavascript());
    }

    @Test
    public void externalLinksOpenTheStoreThenChromeThenAnyBrowser() throws Exception {
        MainActivity activity = startMain();
        pageStarted(activity, "https://play.google.com/store/apps/details?id=com.example.calendar#ACTION_VIEW");
        // Store links marked #ACTION_VIEW are rewritten to the market: scheme, and the marker is
        // dropped.
        assertEquals("market://details?id=com.example.calendar", shadowOf(app).getNextStartedActivity().getDataString());
        pageStarted(activity, "https://example.com/page#ACTION_VIEW");
        assertEquals("googlechrome://navigate?url=https://example.com/page", shadowOf(app).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail when no activity resolves the intent.
        // Only the plain browser intent is registered, so the link falls back to it.
        shadowOf(app).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        pageStarted(activity, "https://example.com/page#ACTION_VIEW");
        assertEquals("https://example.com/page", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void floatingMenuSharesRatesAndOpensAbout() throws Exception {
        MainActivity activity = startMain();
        activity.menu.open(false);
        // Share closes the menu; rate shows a dialog whose positive button opens the store page;
        // about opens AboutActivity.
        activity.btnShare.performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + PACKAGE));
        assertFalse(activity.menu.isOpened());

        activity.btnRate.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(app).getNextStartedActivity().getDataString());

        activity.btnAbout.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuHidesWhileScrollingDownAndShowsScrollingUp() throws Exception {
        MainActivity activity = startMain();
        // The child is laid out 10000 pixels tall so that the scroll positions below aren't
        // clamped to zero.
        activity.scrollAll.getChildAt(0).layout(0, 0, 100, 10000);
        // Down to 300 hides the menu, up to 100 shows it, down to 200 hides it, and up to 0 shows
        // it: the direction of each move decides.
        int[] positions = {300, 100, 200, 0};
        int[] visibility = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < positions.length; i++) {
            scrollTo(activity.scrollAll, positions[i]);
            assertEquals(visibility[i], activity.menu.getVisibility());
        }
    }

    @Test
    public void ratingPromptNeedsTwoLaunchesAndADayAndLaterWaitsThreeMore() throws Exception {
        startMain();
        // Each startMain counts as a launch.
        startMain();
        assertNull("two launches, but not a day yet", ShadowAlertDialog.getLatestAlertDialog());
        // The rating prompt keeps the first launch's wall-clock time, which Robolectric doesn't move.
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - Duration.ofDays(1).toMillis()).apply();
        startMain();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The neutral button postpones the prompt: the next two launches show nothing new, and the
        // third shows a new dialog.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        startMain();
        startMain();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        startMain();
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backGoesBackInTheWebFirstThenLeavesOnTwoPressesWithinTwoSeconds() throws Exception {
        MainActivity activity = startMain();
        shadowOf(page(activity)).setCanGoBack(true);
        // With web history, back steps back in the page instead of leaving.
        activity.onBackPressed();
        assertEquals(1, shadowOf(page(activity)).getGoBackInvocations());
        shadowOf(page(activity)).setCanGoBack(false);

        activity.onBackPressed();
        assertEquals("Nhấn quay lại lần nữa để thoát", ShadowToast.getTextOfLatestToast());
        // Once the two-second window has passed, the first press no longer counts, so this press
        // does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press within two seconds finishes the activity and starts the home screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void webViewsPauseAndResumeExceptUnderAnInterstitial() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView header = activity.findViewById(R.id.webview2);
        MainActivity.mInterstitialAd.loadAd(MainActivity.adRequest);
        idle();
        // With the ad showing, canPauseableWebview is false, so the first pause leaves the page
        // running; after resume, the next pause pauses it.
        pageStarted(activity, RESULT_URL);
        controller.pause();
        assertFalse(shadowOf(page(activity)).wasOnPauseCalled());
        controller.resume().pause();
        assertTrue(shadowOf(page(activity)).wasOnPauseCalled());
        assertTrue(shadowOf(header).wasOnPauseCalled());
        assertTrue(shadowOf(header).wasOnResumeCalled());
        // Destroy tears down both web views.
        controller.stop().destroy();
        assertTrue(shadowOf(page(activity)).wasDestroyCalled());
        assertTrue(shadowOf(header).wasDestroyCalled());
    }
}
