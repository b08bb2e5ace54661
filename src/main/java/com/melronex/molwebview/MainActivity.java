/*
 * Runs the main screen of an app built on two AdvancedWebView panes: a header loaded from a
 * bundled page and a main pane filled from asset templates, with banner and interstitial ads from
 * the Google Mobile Ads SDK. The ad objects live in static fields shared by every instance of this
 * screen. initAd creates them, onResume attaches or loads the banner, and onPageStarted intercepts
 * some URLs to show an interstitial before opening ResultActivity, or hands links to outside apps.
 * On each resume updateMolAds refreshes ad unit IDs through Firebase Remote Config, walks a chain
 * of one-shot Realtime Database reads to collect ad strings into shared preferences, and takes the
 * database offline after a configured delay.
 */
package com.melronex.molwebview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melronex.molwebview.util.Utils;
import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import org.codechimp.apprater.AppRater;

public class MainActivity extends BaseMainActivity implements AdvancedWebView.Listener {

    private static final String TAG = "MainActivity";
    /**
     * Remote Config key holding the number of seconds the database stays online after a fetch.
     * initRemoteConfig gives it a default of 15.
     */
    static final String TIME_TURN_OFF_FIREBASE = "time_turn_off_firebase";
    public static final String SPF_MY_PREFS_FILE = "MyPrefsFile";
    /**
     * Preference flag that is true until the first initAd call, so the very first launch records
     * the flag and skips preloading the interstitial.
     */
    public static final String SPF_MY_FIRST_TIME = "my_first_time";
    /**
     * Key under which the collected ad strings are saved as an array through Utils.saveArray at
     * the end of the database chain.
     */
    public static final String SPF_MOL_AD_CONTENT = "mol-ads-content";
    /**
     * Key for the regex text read from the chosen global ad node; it is stored on every read,
     * before the eligibility check.
     */
    public static final String SPF_MOL_AD_REGEX = "mol-ads-regex";

    /**
     * Views bound by ButterKnife.bind in onCreate; they stay null until that call.
     */
    @BindView(R.id.loadingPanel)
    RelativeLayout loading;
    @BindView(R.id.adLayoutTop)
    LinearLayout adLayoutTop;
    @BindView(R.id.adLayoutBottom)
    LinearLayout adLayoutBottom;
    @BindView(R.id.adLayout)
    LinearLayout adLayout;
    @BindView(R.id.webview2)
    AdvancedWebView mWebViewHead;
    /**
     * Last seen scroll offset of the outer scroll view, compared with the next offset to tell the
     * scroll direction.
     */
    int scrollYGlobal = 0;
    /**
     * Static, so one banner instance is shared across instances of this screen; updateMolAds may
     * swap it for a new one when the remote unit ID changes.
     */
    public static AdView adView;
    /**
     * Shared interstitial; updateMolAds replaces it when the remote unit ID changes, and
     * onPageStarted reloads it after each use.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * One request object reused for every banner and interstitial load; the listed device hashes
     * are registered as test devices.
     */
    public static AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("B0D4BFEF5935D3BD476678CE0FEA5D9A")
            .addTestDevice("9D54B19BA0C88F44D242D94958E3C0A6")
            .addTestDevice("AEC08EFC326E842434625A21AA51CE50")
            .addTestDevice("F0ABFE87D72E5CD3A323BE2215B06B42")
            .build();
    /**
     * Cooldown gate that allows one interstitial per 20 seconds; onPageStarted clears it when
     * showing an ad and a delayed task sets it back.
     */
    public static boolean isShowInterstitialAd = true;
    /**
     * Armed by the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Set false just before an interstitial is shown, so the onPause that follows leaves both web
     * views running; onResume sets it back to true.
     */
    public static boolean canPauseableWebview = true;
    /**
     * True once a banner has loaded, letting onResume attach it at once instead of loading again;
     * onDestroy resets it.
     */
    public static boolean isLoadedBanner = false;

    /**
     * Remote Config keys built from the package name with dots turned into underscores plus a
     * suffix, e.g. "a.b" becomes "a_b_interstitial".
     */
    static final String RMCF_INTERSTITIAL = "com.yeuhoabinh.lichvannien2019ngaygiototxau".replace(".", "_") + "_interstitial";
    static final String RMCF_BANNER = "com.yeuhoabinh.lichvannien2019ngaygiototxau".replace(".", "_") + "_banner";

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onstop call!");
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that runs the
     * class initializer; it schedules the database going offline.
     */
    public static Handler handler = new Handler();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before any bound view below is touched, or those fields are still null.
        ButterKnife.bind(this);
        initBase();
        // Creates the static ad objects only if they are absent; initRemoteConfig then sets
        // defaults that match these same resource IDs.
        initAd(getApplicationContext());
        initRemoteConfig();
        // Both panes run JavaScript and may read files from file URLs, but universal access from
        // file URLs stays off.
        mWebViewEnd.getSettings().setJavaScriptEnabled(true);

        mWebViewHead.getSettings().setJavaScriptEnabled(true);
        mWebViewEnd.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebViewEnd.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebViewEnd.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebViewEnd.getSettings().setAllowContentAccess(true);
        mWebViewEnd.getSettings().setAllowFileAccess(true);
        mWebViewHead.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebViewHead.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebViewHead.getSettings().setAllowContentAccess(true);
        mWebViewHead.getSettings().setAllowFileAccess(true);
        mWebViewEnd.setListener(this, this);
        mWebViewHead.loadUrl("file:///android_asset/index_head.html", false);

        // Page scripts in the main pane reach a WebAppInterface object through the global name
        // Android.
        mWebViewEnd.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebViewEnd.setListener(this, this);
        loadDataWithCurrentCalendar(null);

        // Scrolling down past the top hides the menu, and any other change shows it. For example,
        // 100 to 150 hides it, 150 to 120 shows it, and reaching 0 always shows it because scrollY
        // > 0 fails.
        scrollAll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollAll.getScrollY();
                Log.d(TAG, "scrollY: " + scrollY);
                if (scrollY > scrollYGlobal & scrollY > 0) {
                    hideMenu();
                } else {
                    showMenu();
                }
                scrollYGlobal = scrollY;
            }
        });
        // Rating prompt bookkeeping through AppRater, with its thresholds passed here.
        AppRater.setNumLaunchesForRemindLater(3);
        AppRater.app_launched(this, 1, 2);
    }

    /**
     * Reads the asset through Utils, then replaces every literal occurrence of each key with its
     * value, e.g. {"{DAY}":"5"} turns "Day {DAY}" into "Day 5". Keys are applied in HashMap order,
     * so a value that contains another key may or may not be replaced. params must be non-null.
     */
    public String loadHtmlFromFile(Context context, String filename, HashMap<String, String> params){
        String result = new Utils().ReadFromfile(filename, context);
        for (Map.Entry<String, String> entry : params.entrySet()){
            result = result.replace(entry.getKey(), entry.getValue());
        }
        Log.d(TAG, "result = " + result.length() +"   "+result);
        return result;
    }

    /**
     * Builds the page from a template and loads it into the main pane on the UI thread, so it can
     * be called from a background thread. An empty result loads nothing and leaves the pane as it
     * was.
     */
    private void loadDataAssetHtml(String filename, HashMap<String, String> p){
        final String dataEnd = loadHtmlFromFile(getApplicationContext(), filename, p);
        Log.d(TAG, "end= " + dataEnd);
        if (dataEnd.length() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The asset base URL lets relative links and scripts in the generated HTML
                    // resolve to bundled files.
                    mWebViewEnd.loadDataWithBaseURL("file:///android_asset/", dataEnd, "text/html", "utf-8", null);
                }
            });
        }
    }

    /**
     * Detaches the banner from any parent and clears all three ad containers before re-adding it,
     * because a view may have only one parent. Whatever number the random draw gives, the default
     * branch puts the banner in the bottom container. The menu then gets bottom padding equal to a
     * smart banner's height so the ad does not cover it. Failures are caught and logged.
     */
    private void fillAd() {
        isLoadedBanner = true;
        removeAllAdview();
        Random rand = new Random();
        try {
            switch (rand.nextInt(6)) {
                default:
                    adLayoutBottom.addView(adView);
                    rltLayoutMenu.setPadding(0, 0, 0, AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext()));
            }
        } catch (Exception e) {
            Log.i(TAG, "Not OK. Cannot load ad in MainActivity");
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onresume call");
        // Runs the remote config fetch and database chain on every resume, not only at creation.
        updateMolAds();
        mWebViewEnd.onResume();
        mWebViewHead.onResume();
        // Re-enables pausing, which onPageStarted turns off while an interstitial covers the
        // screen.
        canPauseableWebview = true;
        // Each resume steps the main pane back one history entry when it has one.
        if (mWebViewEnd.canGoBack()) {
            mWebViewEnd.goBack();
        }
        if (getResources().getBoolean(R.bool.enable_ad)) {
            // A banner that has loaded once is attached straight away; otherwise a listener
            // attaches it when its load completes. If the banner was never created, initAd creates
            // it, and a later resume loads it.
            if (isLoadedBanner) {
                fillAd();
            } else {
                if (adView != null) {
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.i(TAG, "loaded from Mainactivity!");
                            fillAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.d(TAG, "#cannot load ads " + i);
                        }
                    });
                    adView.loadAd(adRequest);
                } else {
                    initAd(getApplicationContext());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "On pause call!");
        // Skipped while an interstitial is on screen, so the pages keep running behind the ad.
        if (canPauseableWebview) {
            mWebViewEnd.onPause();
            mWebViewHead.onPause();
        }

    }

    /**
     * adView must be non-null here, since its parent is read without a check. Each container is
     * cleared in its own try block, so a failure in one still lets the others be cleared.
     */
    private void removeAllAdview() {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        try {
            adLayoutTop.removeAllViews();
            adLayoutTop.removeAllViewsInLayout();
        } catch (Exception e) {
        }

        try {
            adLayoutBottom.removeAllViews();
            adLayoutBottom.removeAllViewsInLayout();
        } catch (Exception e) {
        }
        try {
            adLayout.removeAllViews();
            adLayout.removeAllViewsInLayout();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "destroy call!");
        mWebViewEnd.onDestroy();
        mWebViewHead.onDestroy();
        // Resetting the flag makes the next instance's onResume load the banner through a listener
        // instead of attaching it directly.
        isLoadedBanner = false;
        // The shared banner outlives this screen, so it lets go of this screen's listener and views.
        adView.setAdListener(null);
        removeAllAdview();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to both panes so whichever one started the request can handle it.
        mWebViewEnd.onActivityResult(requestCode, resultCode, intent);
        mWebViewHead.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first; the exit logic only runs once the main pane has no page
        // to go back to.
        if (mWebViewEnd.canGoBack()) {
            mWebViewEnd.goBack();
        } else {
            // Second press inside the window: finishes through super, then launches the home
            // screen as a new task. For example, presses at 0 s and 1.5 s leave, while presses at
            // 0 s and 2.5 s only re-arm the window.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(getApplicationContext(), getString(R.string.double_click_to_exit_multi_language), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onPageStarted(final String urlFinal, Bitmap bitmap) {
        // The loading panel is shown at every page start and hidden again by onPageFinished or
        // onPageError.
        loading.setVisibility(View.VISIBLE);
        Log.d(TAG, "url = " + urlFinal);
        Log.d(TAG, "load data");
        // Result links are not loaded here. Both panes stop, and ResultActivity opens with the URL
        // as the "url" extra, either after the interstitial closes or at once.
        if (urlFinal.contains("results-host.example")) {
            mWebViewHead.stopLoading();
            mWebViewEnd.stopLoading();
            Log.d(TAG, "url= " + urlFinal);
            // The listener is replaced on every intercept, so closing the ad opens the most recent
            // result URL and starts loading the next interstitial.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(adRequest);
                    Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                    intent.putExtra("url", urlFinal);
                    startActivity(intent);
                }
            });
            // An ad is shown only when one is loaded, the 20-second cooldown has passed, and ads
            // are enabled in resources.
            if (mInterstitialAd.isLoaded() & isShowInterstitialAd & getResources().getBoolean(R.bool.enable_ad)) {
                canPauseableWebview = false;
                mInterstitialAd.show();
                isShowInterstitialAd = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowInterstitialAd = true;
                    }
                }, 20000);
            } else {
                // No ad is shown on this path; the next interstitial is requested and the banner
                // is detached before leaving.
                mInterstitialAd.loadAd(adRequest);
                Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                intent.putExtra("url", urlFinal);
                removeAllAdview();
                startActivity(intent);
            }
        } else if (urlFinal.contains("#ACTION_VIEW")) {
            mWebViewHead.stopLoading();
            mWebViewEnd.stopLoading();
            Log.d(TAG, "open web brower");
            try {
                openUrlInChrome(urlFinal.replace("#ACTION_VIEW", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPageFinished(String url) {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    void openUrlInChrome(String url) throws Exception {
        String packet = "";
        if (url.contains("play.google.com") & url.contains("=")) packet = url.substring(url.lastIndexOf("=") + 1);
        Log.d(TAG, "packet = " + packet);
        boolean openbyGG = true;
        if (!packet.isEmpty()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packet));
                // FLAG_ACTIVITY_NEW_TASK is added to every launch in this method.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                openbyGG = false;
            } catch (ActivityNotFoundException e) {
            }

        }
        if (openbyGG) {
            try {
                String chromeScheme = "googlechrome:";
                String intentData = chromeScheme + "//navigate?url=";
                Uri chromeUri = Uri.parse(intentData + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, chromeUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }
        // A "share" analytics event records the clicked link after a successful launch.
        Bundle params = new Bundle();
        params.putString("link_click", url);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("share", params);
    }


    /**
     * Defaults apply until a fetch is activated. The ad IDs default to the same resources initAd
     * uses, so updateMolAds sees a change only when fetched values differ from them.
     */
    private void initRemoteConfig() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(TIME_TURN_OFF_FIREBASE, 15);
        defaults.put(RMCF_INTERSTITIAL, getString(R.string.INTERSTITIAL_AD_UNIT_ID));
        defaults.put(RMCF_BANNER, getString(R.string.BANNER_AD_UNIT_ID));
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(defaults);
    }

    public void updateMolAds() {
        Log.d(TAG, "turn on firebase");
        // The database is brought online on each call; the delayed task below takes it offline
        // again.
        FirebaseDatabase.getInstance().goOnline();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetched values are reused for 12 hours (43200 s), or refetched every time when developer
        // mode is on.
        long cacheExpiration = 12 * 60 * 60;
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // IDs are read before activation so they can be compared with the values after it;
                // a failed fetch activates nothing, so both reads match.
                String oldInterstitialId = FirebaseRemoteConfig.getInstance().getString(RMCF_INTERSTITIAL).trim();
                String oldBannerId = FirebaseRemoteConfig.getInstance().getString(RMCF_BANNER).trim();

                if (task.isSuccessful()) {
                    FirebaseRemoteConfig.getInstance().activateFetched();
                }
                String newInterstitialId = FirebaseRemoteConfig.getInstance().getString(RMCF_INTERSTITIAL).trim();
                Log.d(TAG, "onComplete: oldInterstitialId: " + oldInterstitialId);
                Log.d(TAG, "onComplete: newInterstitialId: " + newInterstitialId);

                String newBannerId = FirebaseRemoteConfig.getInstance().getString(RMCF_BANNER).trim();
                Log.d(TAG, "onComplete: oldBannerId: " + oldBannerId);
                Log.d(TAG, "onComplete: newBannerId: " + newBannerId);

                // A changed unit ID rebuilds the static ad object with the new ID and starts
                // loading it. A new banner is not attached here; fillAd attaches it later.
                if (!oldInterstitialId.equals(newInterstitialId)) {
                    Log.d(TAG, "onComplete: something wrong");
                    mInterstitialAd = new InterstitialAd(getApplicationContext());
                    mInterstitialAd.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(RMCF_INTERSTITIAL));

                    mInterstitialAd.loadAd(adRequest);
                }
                if (!oldBannerId.equals(newBannerId)) {
                    Log.d(TAG, "onComplete: something wrong1");
                    adView = new AdView(getApplicationContext());
                    adView.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(RMCF_BANNER));
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.loadAd(adRequest);
                }

                // Seconds become milliseconds, so the default 15 goes offline 15000 ms after the
                // fetch completes.
                long delayTime = 1000 * FirebaseRemoteConfig.getInstance().getLong(TIME_TURN_OFF_FIREBASE);
                Log.d(TAG, "delayTime: " + delayTime);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "turn off firebase now");
                        FirebaseDatabase.getInstance().goOffline();
                    }
                }, delayTime);
            }
        });
        final SharedPreferences settings = getSharedPreferences(SPF_MY_PREFS_FILE, 0);
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-global-categories");
        // Reads the global categories once, since the listener removes itself after the first
        // snapshot. The first enabled entry whose packet contains this app's package selects that
        // category as the global node; otherwise the generic global node is used.
        mDatabase.orderByPriority().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                System.out.println("22222222222222222222222");
                String globalPath = "mol-ads/mol-ads-global";
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    final String key = postSnapshot.getKey();
                    Map<String, Object> value = (Map<String, Object>) postSnapshot.getValue();
                    // The flag is true only when its text is "true" in any letter case; a missing
                    // key reads as "null" and gives false.
                    boolean isEnable = Boolean.valueOf(String.valueOf(value.get("enable")));
                    String packet = String.valueOf(value.get("packet"));
                    if (packet.toLowerCase().contains("com.yeuhoabinh.lichvannien2019ngaygiototxau") & isEnable) {
                        globalPath = "mol-ads/mol-ads-global-categories/" + key;
                        break;
                    }
                }

                FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-global-categories").removeEventListener(this);
                Log.d(TAG, "onDataChange: globalPath: " + globalPath);
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference(globalPath);
                mDatabase.orderByPriority().addValueEventListener(new ValueEventListener() {
                    // Collects the ad strings from every screen read in this chain; it belongs to
                    // this listener instance.
                    List<String> molAds = new ArrayList<>();

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "some one call me.................");
                        // Removed at once so later edits to the node do not restart the whole
                        // chain.
                        mDatabase.removeEventListener(this);
                        final Stack<String> screenStack = new Stack<>();
                        final Map<String, Object> mapGlobal = (Map<String, Object>) dataSnapshot.getValue();
                        boolean isGlobalEnabled = Boolean.valueOf(String.valueOf(mapGlobal.get("enable")));
                        Log.d(TAG, "global isEnable = " + isGlobalEnabled);
                        String blackList = String.valueOf(mapGlobal.get("black-list"));
                        Log.d(TAG, "onDataChange: blackList: " + blackList);
                        String whiteList = String.valueOf(mapGlobal.get("white-list"));
                        final String regex = String.valueOf(mapGlobal.get("regex"));
                        settings.edit().putString(SPF_MOL_AD_REGEX, regex).apply();
                        // The chain continues when the global node is off but the app appears in
                        // the white list, or when it is on and the app is absent from the black
                        // list. Both are substring tests on the lowercased list text.
                        if ((!isGlobalEnabled & whiteList.toLowerCase().contains("com.yeuhoabinh.lichvannien2019ngaygiototxau")) | (isGlobalEnabled & !(blackList.toLowerCase().contains("com.yeuhoabinh.lichvannien2019ngaygiototxau")))) {
                            Log.d(TAG, "1");
                            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-packet");
                            mDatabase.orderByPriority().addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Only the first enabled entry that names this package counts.
                                    // It pushes its screen, then its screen-extra split on "#",
                                    // e.g. "a#b" pushes "a" then "b"; a missing screen-extra reads
                                    // as "null" and is skipped.
                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                        Map<String, Object> value = (Map<String, Object>) postSnapshot.getValue();
                                        boolean isEnable = Boolean.valueOf(String.valueOf(value.get("enable")));
                                        Log.d(TAG, "isEnable = " + isEnable);
                                        if (!isEnable) continue;
                                        String packet = String.valueOf(value.get("packet"));
                                        Log.d(TAG, "packet = " + packet);
                                        if (!packet.toLowerCase().contains("com.yeuhoabinh.lichvannien2019ngaygiototxau")) continue;
                                        String screen = String.valueOf(value.get("screen"));
                                        screenStack.add(screen);
                                        String screenExtra = String.valueOf(value.get("screen-extra"));
                                        Log.d(TAG, "screenExtra: " + screenExtra);
                                        if (!screenExtra.equals("null")) {
                                            String[] ssArr = screenExtra.split("#");
                                            screenStack.addAll(Arrays.asList(ssArr));
                                        }
                                        break;
                                    }
                                    FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-packet").removeEventListener(this);
                                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-categories");
                                    mDatabase.orderByPriority().addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // Same selection as the packet node, applied to the
                                            // categories node; its screens land above the packet
                                            // ones on the stack.
                                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                                Map<String, Object> value = (Map<String, Object>) postSnapshot.getValue();
                                                boolean isEnable = Boolean.valueOf(String.valueOf(value.get("enable")));
                                                if (!isEnable) continue;
                                                String packet = String.valueOf(value.get("packet"));
                                                if (!packet.toLowerCase().contains("com.yeuhoabinh.lichvannien2019ngaygiototxau")) continue;
                                                String screen = String.valueOf(value.get("screen"));
                                                screenStack.add(screen);
                                                String screenExtra = String.valueOf(value.get("screen-extra"));
                                                Log.d(TAG, "screenExtra: " + screenExtra);
                                                if (!screenExtra.equals("null")) {
                                                    String[] ssArr = screenExtra.split("#");
                                                    screenStack.addAll(Arrays.asList(ssArr));
                                                }
                                                break;
                                            }
                                            // The global node's screens are pushed last, so they
                                            // are popped first. For example, packet "p" and global
                                            // "g" with extra "x#y" give [p, g, x, y], read as y,
                                            // x, g, p.
                                            String screen = String.valueOf(mapGlobal.get("screen"));
                                            screenStack.add(screen);

                                            String screenExtra = String.valueOf(mapGlobal.get("screen-extra"));
                                            Log.d(TAG, "screenExtra: " + screenExtra);
                                            if (!screenExtra.equals("null")) {
                                                String[] ssArr = screenExtra.split("#");
                                                screenStack.addAll(Arrays.asList(ssArr));
                                            }

                                            // Always true here, because the global screen is
                                            // pushed unconditionally just above.
                                            if (screenStack.size() > 0) {
                                                Log.d(TAG, "Screen count: " + screenStack.size());
                                                // Clearing here drops results from any earlier run
                                                // of this listener before the new screens are read.
                                                molAds.clear();
                                                runAdsWithScreen(screenStack);
                                            }
                                            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-categories").removeEventListener(this);
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });

                        }
                    }

                    // Loads the ads of each queued screen in turn, then stores all of them
                    private void runAdsWithScreen(final Stack<String> screenStack) {
                        // Pops one entry and picks one of its comma-separated names at random. It
                        // reads mol-ads-screens/<name> once, appends each child's string, and
                        // calls itself until the stack is empty. Reads run one after another, and
                        // the full list is saved only after the last one. A cancelled read ends
                        // the chain without saving.
                        final String path = "mol-ads/mol-ads-screens/" + getRandomScreen(String.valueOf(screenStack.pop()));
                        Log.d(TAG, "path = " + path);
                        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference(path);
                        mDatabase.orderByPriority().addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    String value = postSnapshot.getValue(String.class);
                                    Log.d(TAG, "value = " + value);
                                    molAds.add(value);
                                }
                                FirebaseDatabase.getInstance().getReference(path).removeEventListener(this);
                                if (!screenStack.isEmpty()) {
                                    runAdsWithScreen(screenStack);
                                } else {
                                    String[] molAdsArr = new String[molAds.size()];
                                    Utils.saveArray(molAds.toArray(molAdsArr), SPF_MOL_AD_CONTENT, getApplicationContext());
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }

                    // Splitting text with no comma gives one element, so that text is returned
                    // trimmed; "s1, s2" returns "s1" or "s2" with equal chance.
                    private String getRandomScreen(String text) {
                        String[] arrTemp = text.split(",");
                        int indexOfString = new Random().nextInt(arrTemp.length);
                        return arrTemp[indexOfString].trim();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Creates each static ad object only once, so later calls keep any replacement made by
     * updateMolAds. The banner uses the application context, and its load is left to onResume.
     */
    public static void initAd(Context context) {
        if (adView == null) {
            adView = new AdView(context.getApplicationContext());
            adView.setAdUnitId(context.getString(R.string.BANNER_AD_UNIT_ID));
            adView.setAdSize(AdSize.SMART_BANNER);
        }
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getString(R.string.INTERSTITIAL_AD_UNIT_ID));
        }
        SharedPreferences settings = context.getSharedPreferences(MainActivity.SPF_MY_PREFS_FILE, 0);
        boolean firstTime = settings.getBoolean(MainActivity.SPF_MY_FIRST_TIME, true);
        // The first run only records the flag. Every later call requests a new interstitial with
        // the shared request.
        if (firstTime) {
            settings.edit().putBoolean(MainActivity.SPF_MY_FIRST_TIME, false).apply();
        } else {
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
