package com.melronex.molwebview;

import android.content.Context;
import android.util.AttributeSet;

import im.delight.android.webview.AdvancedWebView;

/**
 * The result page's web view, inflated from activity_result.
 */
public class ObservableWebView extends AdvancedWebView {

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
