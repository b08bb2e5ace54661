/*
 * Base for screens that carry a floating menu with share, rate and about buttons. The annotated
 * views must already be bound (BaseActivity_ViewBinding fills them) before initBase runs, because
 * initBase attaches click handlers to them. Each handler performs its action, logs a Firebase
 * Analytics event, and closes the menu with animation. hideMenu and showMenu toggle the whole
 * menu.
 */
package com.melronex.molwebview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import org.codechimp.apprater.AppRater;
import org.codechimp.apprater.Market;

public class BaseActivity extends AppCompatActivity {
    @BindView(R.id.menu) FloatingActionMenu menu;
    @BindView(R.id.menu_item_share) FloatingActionButton btnShare;
    @BindView(R.id.menu_item_rate) FloatingActionButton btnRate;
    @BindView(R.id.menu_item_about) FloatingActionButton btnAbout;
    @BindView(R.id.rltLayoutMenu) RelativeLayout rltLayoutMenu;
    private static final int REQUEST_INVITE = 2708;

    /**
     * Installs one listener per button; calling it again replaces the listeners instead of adding
     * more.
     */
    protected void floatBtnAction(){
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String appName = getString(R.string.app_name);
                AppRater.getMarket();
                // The link ends with the package name that Market reports for this activity, e.g.
                // ".../details?id=" followed by that package.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Tải ngay ứng dụng " + appName + " tại: https://play.google.com/store/apps/details?id=" + Market.getPackageName(BaseActivity.this));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "invited_click");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("share", params);
                menu.close(true);
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRater.showRateDialog(BaseActivity.this);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "rate_click");
                // The rate and about clicks are also logged under the event name "share"; only
                // CONTENT_TYPE tells the three buttons apart.
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("share", params);
                menu.close(true);
            }
        });
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, AboutActivity.class));
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "about_click");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("share", params);
                menu.close(true);
            }
        });
    }

    /**
     * Hides the action bar, paints the window background white, then wires the menu buttons.
     */
    protected void initBase(){
        getSupportActionBar().hide();
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        floatBtnAction();

    }


    protected void hideMenu(){
        // GONE also removes the menu from layout, so it takes no space until showMenu makes it
        // VISIBLE again.
        menu.setVisibility(View.GONE);
    }


    protected void showMenu(){
        menu.setVisibility(View.VISIBLE);
    }
}
