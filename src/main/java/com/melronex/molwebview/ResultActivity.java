/*
 * Shows one result page in a web view whose HTML is built off the main thread from the "url" extra
 * of the starting intent, then loaded with the assets folder as base URL. The activity is the web
 * view's listener: page start, finish and error toggle a loading panel. Any navigation whose URL
 * carries the "#ACTION_VIEW" marker is stopped and handed to an outside app, with store links
 * going to the store page first. Scrolling the outer scroll view down hides the menu and scrolling
 * up shows it, using the last offset kept in a field, and lifecycle calls are forwarded to the web
 * view.
 */
package com.melronex.molwebview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melronex.molwebview.util.Config;
import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import im.delight.android.webview.AdvancedWebView;

/**
 * Handle result page.
 */

public class ResultActivity extends BaseActivity implements AdvancedWebView.Listener {

    /**
     * Views are injected when ButterKnife.bind runs in onCreate; they are null before that call
     * and after unbinding.
     */
    @BindView(R.id.webview2)
    ObservableWebView webviewHead;

    @BindView(R.id.loadingPanel)
    RelativeLayout loading;

    @BindView(R.id.scrollAll)
    ScrollView scrollAll;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.adLayoutTop)
    LinearLayout adLayoutTop;

    private final String TAG = ResultActivity.class.getSimpleName();


    /**
     * Last scroll offset of scrollAll seen by the scroll listener, used to tell downward scrolling
     * from upward.
     */
    int scrollYGlobal = 0;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Binding must run before initBase and before any bound view is used below, or those
        // fields are still null.
        ButterKnife.bind(this);
        initBase();
        webviewHead.getSettings().setJavaScriptEnabled(true);
        // Pages loaded from file URLs may not reach other file or web origins, while file and
        // content access stay on; these setters are only called from API 16 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webviewHead.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webviewHead.getSettings().setAllowFileAccessFromFileURLs(false);
            webviewHead.getSettings().setAllowContentAccess(true);
            webviewHead.getSettings().setAllowFileAccess(true);
        }

        // Registers this activity both as the host the web view needs and as the listener that
        // receives the page callbacks below.
        webviewHead.setListener(this, this);


        // If the extra is absent this is null; loadDataFromUrl then returns an empty string and
        // nothing is loaded.
        String urlResult = getIntent().getStringExtra("url");
        Log.d(TAG, "urlResult = " + urlResult);
        loadData(urlResult);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scrollAll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollAll.getScrollY();
                Log.d(TAG, "scrollY: " + scrollY);
                // Downward movement away from the top hides the menu; anything else, including
                // reaching the top, shows it. E.g. 100 to 150 hides, 150 to 120 shows, and 0
                // always shows.
                if (scrollY > 0 & scrollY > scrollYGlobal) {
                    hideMenu();
                } else {
                    showMenu();
                }
                scrollYGlobal = scrollY;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        webviewHead.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity, and destroyed before super.onDestroy.
        webviewHead.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webviewHead.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go to the web view as well as to the base class.
        webviewHead.onActivityResult(requestCode, resultCode, intent);
    }


    private void loadData(final String url) {
        // Builds the page on a worker thread because it reads and decompresses assets; the load
        // itself is posted back to the UI thread, where the web view must be used.
        new Thread() {
            @Override
            public void run() {
                final String dataHead = new Config().loadDataFromUrl(url, getApplicationContext());
                Log.d(TAG, "head= " + dataHead);
                // An empty result, as for a URL with no sign parameter, leaves the web view
                // untouched and the loading panel as it was.
                if(dataHead.length() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The assets folder as base URL lets relative links and resources in
                            // the page resolve to bundled files.
                            webviewHead.loadDataWithBaseURL("file:///android_asset/", dataHead, "text/html", "utf-8", null);
                        }
                    });
                }
            }
        }.start();

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        loading.setVisibility(View.VISIBLE);
        Log.d(TAG, "url = " + url);
        // Such URLs are not shown in the web view: loading is stopped and the URL, minus the
        // marker, is opened in another app, and any failure there is only printed.
        if (url.contains("#ACTION_VIEW")) {
            webviewHead.stopLoading();
            try {
                openUrlInChrome(url.replace("#ACTION_VIEW", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void openUrlInChrome(String urlStr) throws Exception {
        String packet = "";
        // For a store link the package id is the text after the last "=", e.g.
        // "...details?id=com.a.b" gives "com.a.b".
        if(urlStr.contains("play.google.com") & urlStr.contains("=")) packet = urlStr.substring(urlStr.lastIndexOf("=") + 1);
        Log.d(TAG, "packet = " + packet);
        boolean isOpenGooglePlay = false;
        Intent intent;
        if(!packet.isEmpty()) {
            try {
                // NEW_TASK is added so the outside app opens in its own task.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packet));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                isOpenGooglePlay = true;
            } catch (android.content.ActivityNotFoundException anfe) {
                isOpenGooglePlay = false;
            }

        } else isOpenGooglePlay = false;


        // Without a store hit the URL goes to the googlechrome scheme first and, if no app handles
        // it, to a plain view intent; an ActivityNotFoundException from that last launch escapes
        // to onPageStarted.
        if(!isOpenGooglePlay) {
            try{
                Uri myUrl = Uri.parse("googlechrome://navigate?url=" + urlStr);
                intent = new Intent(Intent.ACTION_VIEW, myUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //Chrome browser not installed
                Uri myUrl = Uri.parse(urlStr);
                intent = new Intent(Intent.ACTION_VIEW, myUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // The click is logged as a share event only after a launch succeeded, because a thrown
        // exception skips this.
        Bundle bundle = new Bundle();
        bundle.putString("link_click", urlStr);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("share", bundle);
    }

    @Override
    public void onPageFinished(String url) {

        // Finish and error both hide the loading panel that onPageStarted showed.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        loading.setVisibility(View.GONE);
    }

    /**
     * Download and external-page requests are ignored.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        removeAllAdview();
    }

    private void fillAd() {

    }

    private void removeAllAdview() {

    }
}
