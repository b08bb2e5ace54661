/*
 * Shared helpers for building pages: logging each viewed asset path as a view_item analytics
 * event, splicing ad snippets stored in preferences into page HTML, checking whether a package is
 * installed, and zero-padding day numbers. insertAds splits the page with a stored regex, lets
 * stored entries insert content at a chosen segment through calcInsert, and joins the segments
 * back. An entry whose condition is a package name inserts only when that package is installed or
 * the name is all.all.all, and at most one such entry is used per page.
 */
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
        // Nothing is logged without both a context and a path; any error while logging is
        // swallowed so page building goes on.
        if (context == null | url == null) return;
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, context.getString(R.string.app_name));
            // The "mol/" prefix is stripped, so "mol/tuoity" is logged as "tuoity".
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, url.replace("mol/", ""));
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, url.replace("mol/", ""));
            FirebaseAnalytics.getInstance(context).logEvent("view_item", bundle);
        } catch (Exception e) {

        }
    }


    /**
     * Adds content to one segment in place and returns the same array: before the first, after the
     * last, before the middle one (index length/2, e.g. 2 of 5), before a single-digit index, or
     * before an index computed from an expression in length. Indexes past the end append to the
     * last segment instead; any other position, multi-digit numbers included, changes nothing.
     */
    private String[] calcInsert(String[] segments, String position, String content) {
        if (position.equals("head"))
            segments[0] = content + segments[0];
        else if (position.equals("end"))
            segments[segments.length-1] = segments[segments.length - 1] + content;
        else if (position.equals("center")) {
            segments[segments.length / 2] = content + segments[segments.length / 2];
        } else if (position.matches("\\d")) {
            int numS = Integer.parseInt(position);
            if (numS >= segments.length)
                segments[segments.length-1] = segments[segments.length - 1] + content;
            else
                segments[numS] = content + segments[numS];
        } else if (position.contains("length")) {
            // The expression is evaluated left to right with no precedence. E.g. "length/2" with 7
            // segments becomes "7/2": operators ["", "/"] and operands ["7", "2"] line up by
            // index, giving 7 / 2 = 3.
            int aggregate = 0;
            String exp = position.replace("length", String.valueOf(segments.length));
            String[] operators = exp.split("[0-9]+");
            String[] operands = exp.split("[+-/]");
            aggregate = Integer.parseInt(operands[0]);
            for (int i = 1; i < operands.length; i++) {
                switch (operators[i]) {
                    case "+":
                        aggregate = aggregate + Integer.parseInt(operands[i]);
                        break;

                    case "-":
                        aggregate = aggregate - Integer.parseInt(operands[i]);
                        break;

                    case "/":
                        aggregate = aggregate / Integer.parseInt(operands[i]);
                        break;
                }

            }
            System.out.println("aggregate = " + aggregate);
            if (aggregate >= segments.length)
                segments[segments.length-1] = segments[segments.length - 1] + content;
            else {
                segments[aggregate] = content + segments[aggregate];
            }
        }
        return segments;
    }

    /**
     * Returns s unchanged when no regex or no ad entries are stored. Splitting drops the text the
     * regex matched and any trailing empty pieces, and the join below does not restore them.
     */
    public String insertAds(String s, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String adRegex = prefs.getString("mol-ads-regex", "");
        System.out.println("adRegex = " + adRegex);
        String[] contentAds = Utils.loadArray("mol-ads-content", context);

        if (adRegex.length() > 0 & contentAds.length > 0) {
            String[] segments = s.split(adRegex);
            System.out.println("segments size= " + segments.length);
            boolean packageAdPending = true;
            // Entries are walked from last to first, so among package entries only the last
            // matching one in the stored array is inserted.
            for (int i = contentAds.length - 1; i >= 0; i--) {
                String entry = contentAds[i];
                System.out.println("entry = " + entry);
                if (entry.contains("#")) {
                    // An entry is "condition#content", and entries without "#" are skipped; a
                    // package entry's content holds a second "position#content" pair.
                    String[] split = entry.split("#", 2);
                    String condition = split[0];
                    String content = split[1];
                    if (condition.equals("head") | condition.equals("end") | condition.equals("center") | condition.matches("\\d") | condition.contains("length")) {
                        segments = calcInsert(segments, condition, content);
                    } else if(condition.matches("^([A-Za-z]{1}[A-Za-z\\d_]*\\.)*[A-Za-z][A-Za-z\\d_]*$")) {
                        System.out.println("#ad with packet: " + condition);
                        boolean checkExist;
                        checkExist = isPackageExisted(condition, context);

                        //check is all for every app
                        if((condition.equals("all.all.all") | checkExist) & packageAdPending) {
                            String[] str = content.split("#",2);
                            segments = calcInsert(segments, str[0], str[1]);
                            packageAdPending = false;
                        }

                    }
                }
            }
            String joined = "";
            for (String segment : segments) {
                joined += segment;
            }
            System.out.println("joined = " + joined);
            s = joined;
        }
        return s;
    }

    /**
     * Linear scan over all installed applications, comparing package names exactly.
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

    public static String dayToString(int dayOfMonth) {
        // Pads single digits with a leading zero, e.g. 7 gives "07" and 12 gives "12".
        return dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
    }

    public static String dayToString(String s) {
        // Parses first, so "7" and "07" both give "07"; non-numeric text throws
        // NumberFormatException.
        int dayOfMonth = Integer.parseInt(s);
        return dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";

    }


}
