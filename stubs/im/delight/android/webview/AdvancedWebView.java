/*
 * Stand-in for the AdvancedWebView library (not served by any registry here): a WebView that
 * reports page events to a Listener. Only the members this app calls are present.
 */
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The client set here never calls onDownloadRequested or onExternalPageRequest, whereas the
     * library reports downloads to its listener.
     */
    public void setListener(Activity activity, final Listener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onPageError(errorCode, description, failingUrl);
            }
        });
    }

    public void loadUrl(String url, boolean preventCaching) {
        if (preventCaching) getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadUrl(url);
    }

    public void onDestroy() {
        destroy();
    }

    /**
     * Empty here; the library passes file-chooser results on to the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
