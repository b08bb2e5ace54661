/*
 * Fills BaseActivity's five menu fields from a view tree and clears them again on unbind. The
 * one-argument constructor searches the activity's decor view, so it has to run after the content
 * view is set. Each lookup fails if a required id is missing or holds a view of a different type.
 */
package com.melronex.molwebview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // The quoted field name is used only to describe the failure when the view is absent or has
    // the wrong type.
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", FloatingActionMenu.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.menu_item_share, "field 'btnShare'", FloatingActionButton.class);
    target.btnRate = Utils.findRequiredViewAsType(source, R.id.menu_item_rate, "field 'btnRate'", FloatingActionButton.class);
    target.btnAbout = Utils.findRequiredViewAsType(source, R.id.menu_item_about, "field 'btnAbout'", FloatingActionButton.class);
    target.rltLayoutMenu = Utils.findRequiredViewAsType(source, R.id.rltLayoutMenu, "field 'rltLayoutMenu'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Nulling target before clearing the fields makes any second unbind throw here rather than
    // clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu = null;
    target.btnShare = null;
    target.btnRate = null;
    target.btnAbout = null;
    target.rltLayoutMenu = null;
  }
}
