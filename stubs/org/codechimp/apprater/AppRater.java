/*
 * Stand-in for the AppRater library (not served by any registry here): counts launches and days
 * since the first launch, and asks the user to rate the app once both thresholds are met.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

public class AppRater {
    private static final String PREFS = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String REMIND_LATER = "remindmelater";

    private static int numLaunchesForRemindLater = 3;
    private static final Market market = new Market();

    public static void setNumLaunchesForRemindLater(int launches) {
        numLaunchesForRemindLater = launches;
    }

    public static Market getMarket() {
        return market;
    }

    /**
     * After "later", the launch count starts again and the prompt waits for
     * numLaunchesForRemindLater launches instead of launchesUntilPrompt.
     */
    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) return;
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        if (firstLaunch == 0) firstLaunch = System.currentTimeMillis();
        prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH, firstLaunch).apply();
        boolean remindLater = prefs.getBoolean(REMIND_LATER, false);
        if (launchCount >= (remindLater ? numLaunchesForRemindLater : launchesUntilPrompt)
                && System.currentTimeMillis() >= firstLaunch + daysUntilPrompt * 24L * 60 * 60 * 1000) {
            showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        // The title and texts are fixed Vietnamese strings here, whereas the library takes them
        // from its string resources with the app's name.
        new AlertDialog.Builder(context)
                .setTitle("Đánh giá ứng dụng")
                .setMessage("Nếu bạn thích ứng dụng, xin dành chút thời gian đánh giá. Cảm ơn bạn!")
                .setPositiveButton("Đánh giá", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, market.getMarketURI(context)));
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .setNeutralButton("Để sau", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(LAUNCH_COUNT, 0).putBoolean(REMIND_LATER, true).apply();
                    }
                })
                .setNegativeButton("Không, cảm ơn", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
