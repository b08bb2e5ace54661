/*
 * Stand-in for the AppRater library's Market (not served by any registry here): the store the
 * rating prompt sends the user to.
 */
package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

public class Market {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    Uri getMarketURI(Context context) {
        return Uri.parse("market://details?id=" + getPackageName(context));
    }
}
