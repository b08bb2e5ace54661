/*
 * Extends BaseActivity's binding so it also fills BaseMainActivity's web view and scroll view. The
 * superclass constructor binds the menu views first. unbind clears this level's fields and then
 * calls the superclass so the menu fields are cleared too.
 */
package com.melronex.molwebview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.internal.Utils;

import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import im.delight.android.webview.AdvancedWebView;

public class BaseMainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept apart from the superclass's own target, so each level can detect a repeated unbind on its
   * own.
   */
  private BaseMainActivity target;

  @UiThread
  public BaseMainActivity_ViewBinding(BaseMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMainActivity_ViewBinding(BaseMainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebViewEnd = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebViewEnd'", AdvancedWebView.class);
    target.scrollAll = Utils.findRequiredViewAsType(source, R.id.scrollAll, "field 'scrollAll'", ScrollView.class);
  }

  @Override
  public void unbind() {
    BaseMainActivity target = this.target;
    // A second call throws here before the superclass unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebViewEnd = null;
    target.scrollAll = null;

    super.unbind();
  }
}
