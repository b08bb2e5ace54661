/*
 * Third level of the binding chain. After the BaseMainActivity and BaseActivity bindings fill
 * their fields, it fills MainActivity's second web view, its loading panel and three ad containers
 * from the same source view. unbind clears the fields from the most derived level upward, and each
 * level throws if it is called twice.
 */
package com.melronex.molwebview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import im.delight.android.webview.AdvancedWebView;

public class MainActivity_ViewBinding extends BaseMainActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // Views are matched by id, not by field name: mWebViewHead maps to webview2, while the
    // parent's mWebViewEnd maps to webview.
    target.mWebViewHead = Utils.findRequiredViewAsType(source, R.id.webview2, "field 'mWebViewHead'", AdvancedWebView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loadingPanel, "field 'loading'", RelativeLayout.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adLayout, "field 'adLayout'", LinearLayout.class);
    target.adLayoutBottom = Utils.findRequiredViewAsType(source, R.id.adLayoutBottom, "field 'adLayoutBottom'", LinearLayout.class);
    target.adLayoutTop = Utils.findRequiredViewAsType(source, R.id.adLayoutTop, "field 'adLayoutTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // A second call throws here before any superclass field is touched.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebViewHead = null;
    target.loading = null;
    target.adLayout = null;
    target.adLayoutBottom = null;
    target.adLayoutTop = null;

    super.unbind();
  }
}
