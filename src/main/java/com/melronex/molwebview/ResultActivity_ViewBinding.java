/*
 * Looks up five views of ResultActivity by id in a source view and stores them in its fields after
 * the base class has bound its own, then clears them again on unbind. Each lookup throws if its
 * view is missing or has the wrong type.
 */
package com.melronex.molwebview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.internal.Utils;

import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

public class ResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ResultActivity target;

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target) {
    // With no source given, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webviewHead = Utils.findRequiredViewAsType(source, R.id.webview2, "field 'webviewHead'", ObservableWebView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loadingPanel, "field 'loading'", RelativeLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.adLayoutTop = Utils.findRequiredViewAsType(source, R.id.adLayoutTop, "field 'adLayoutTop'", LinearLayout.class);
    target.scrollAll = Utils.findRequiredViewAsType(source, R.id.scrollAll, "field 'scrollAll'", ScrollView.class);
  }

  @Override
  public void unbind() {
    ResultActivity target = this.target;
    // A second unbind throws, since the target reference is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewHead = null;
    target.loading = null;
    target.btnBack = null;
    target.adLayoutTop = null;
    target.scrollAll = null;

    // This class's fields are cleared before the base class clears its own bindings.
    super.unbind();
  }
}
