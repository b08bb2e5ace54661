package com.melronex.molwebview.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import java.util.List;

public class BaseConfig {
    public static final String URL_HOME_HEAD = "file:///android_asset/index_head.html";
    public static final String URL_HOME_END = "file:///android_asset/index_end.html";

    public static final String SEND_MESSAGE = "webview-sender.example";




    protected void logFirebase(Context context, final String url) {
        // Returns quietly on a null context or url. Any failure while logging is ignored.
        if (context == null | url == null) return;
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, context.getString(R.string.app_name));
            // Every "mol/" is removed, e.g. "mol/a.html" becomes "a.html".
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, url.replace("mol/", ""));
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, url.replace("mol/", ""));
            FirebaseAnalytics.getInstance(context).logEvent("view_item", bundle);
        } catch (Exception e) {

        }
    }


    /**
     * Adds content to one segment. It is prepended to the chosen segment, except "end" or an index
     * at or past the last one, which append to the last segment. "center" of 5 segments is index
     * 2. Only a single digit matches the index branch; "12" matches no branch and changes nothing.
     */
    private String[] calcInsert(String[] as, String s, String content) {
        if (s.equals("head"))
            as[0] = content + as[0];
        else if (s.equals("end"))
            as[as.length-1] = as[as.length - 1] + content;
        else if (s.equals("center")) {
            as[as.length / 2] = content + as[as.length / 2];
        } else if (s.matches("\\d")) {
            int numS = Integer.parseInt(s);
            if (numS >= as.length)
                as[as.length-1] = as[as.length - 1] + content;
            else
                as[numS] = content + as[numS];
        } else if (s.contains("length")) {
            // "length" becomes the segment count, then the expression is evaluated strictly left
            // to right with integer division. With 7 segments, "length/2+1" becomes "7/2+1", which
            // gives 3+1 = 4. operators[0] is the empty piece before the first number, so
            // operators[i] pairs with operands[i].
            int agregate = 0;
            String exp = s.replace("length", String.valueOf(as.length));
            String[] operators = exp.split("[0-9]+");
            String[] operands = exp.split("[+-/]");
            agregate = Integer.parseInt(operands[0]);
            for (int i = 1; i < operands.length; i++) {
                switch (operators[i]) {
                    case "+":
                        agregate = agregate + Integer.parseInt(operands[i]);
                        break;

                    case "-":
                        agregate = agregate - Integer.parseInt(operands[i]);
                        break;

                    case "/":
                        agregate = agregate / Integer.parseInt(operands[i]);
                        break;
                }

            }
            System.out.println("agregate = " + agregate);
            if (agregate >= as.length)
                as[as.length-1] = as[as.length - 1] + content;
            else {
                as[agregate] = content + as[agregate];
            }
        }
        return as;
    }

    public String insertAds(String s, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String adRegex = prefs.getString("mol-ads-regex", "");
        System.out.println("adRegex = " + adRegex);
        String[] contentAds = Utils.loadArray("mol-ads-content", context);

        // Without a regex or ad entries, the input is returned unchanged.
        if (adRegex.length() > 0 & contentAds.length > 0) {
            // Text matched by the regex is dropped: the segments are rejoined with nothing between
            // them.
            String[] as = s.split(adRegex);
            System.out.println("as size= " + as.length);
            boolean kt = true;
            // Entries are applied from last to first, each as "condition#content". For package
            // conditions the content is "position#html", and only the first matching package entry
            // in this order is applied.
            for (int i = contentAds.length - 1; i >= 0; i--) {
                String b = contentAds[i];
                System.out.println("b = " + b);
                if (b.contains("#")) {
                    String[] split = b.split("#", 2);
                    String condition = split[0];
                    String content = split[1];
                    if (condition.equals("head") | condition.equals("end") | condition.equals("center") | condition.matches("\\d") | condition.contains("length")) {
                        as = calcInsert(as, condition, content);
                    } else if(condition.matches("^([A-Za-z]{1}[A-Za-z\\d_]*\\.)*[A-Za-z][A-Za-z\\d_]*$")) {
                        System.out.println("#ad with packet: " + condition);
                        boolean checkExist;
                        checkExist = isPackageExisted(condition, context);

                        //check is all for every app
                        if((condition.equals("all.all.all") | checkExist) & kt) {
                            String[] str = content.split("#",2);
                            as = calcInsert(as, str[0], str[1]);
                            kt = false;
                        }

                    }
                }
            }
            String a = "";
            for (String v : as) {
                a += v;
            }
            System.out.println("a = " + a);
            s = a;
        }
        return s;
    }

    /**
     * Scans all installed apps. On Android 11 and later, the list holds only packages visible to
     * this app.
     */
    public boolean isPackageExisted(String targetPackage, Context context){
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)) return true;
        }
        return false;
    }

    /**
     * Pads to two digits: 7 gives "07", 12 gives "12".
     */
    public static String dayToString(int dayOfMonth) {
        return dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
    }

    public static String dayToString(String s) {
        // Throws NumberFormatException on non-numeric input.
        int dayOfMonth = Integer.parseInt(s);
        return dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";

    }


}
