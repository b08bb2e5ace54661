/*
 * Turns a result URL into a full HTML page: the sign query parameter picks a gzip asset, whose
 * text is edited by a replacement map, optionally given ads, and placed into the result.html
 * template at its ### marker. getMainDataFill supplies one such map, marking today's day, month
 * and year as selected in date drop-downs.
 */
package com.melronex.molwebview.util;

import android.content.Context;
import android.net.Uri;

import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Config extends BaseConfig {
    public String loadDataFromUrl(String url, Context context) {
        // A null url, or one without a sign, yields an empty string, which the caller treats as
        // nothing to load.
        if (url == null) return "";
        Uri uri = Uri.parse(url);
        String sign = uri.getQueryParameter("sign");
        if (sign == null) return "";
        sign = sign.replace("-", "");
        System.out.println("sign = " + sign);
        String result = "";
        // An empty map means the loaded body gets no text edits.
        HashMap<String, String> hashMapFile = new HashMap<>();
        // The page for a sign is the gzip asset "mol/" + sign, e.g. "tuoi-ty" loads "mol/tuoity".
        result = loadFullHtml(context, new String[]{"mol/" + sign}, true, hashMapFile, null);
        return result;
    }


    public String loadFullHtml(Context context, String[] path, boolean isGzip, Map<String, String> hashMapReplace, String content) {
        for (String s : path) {
            // Every requested path is logged as viewed, even when content is passed in and no file
            // is read.
            logFirebase(context, s);
        }
        String body = "";
        // Files are read only when no content is given, and their texts are concatenated in path
        // order.
        if (content == null || content.length() == 0) {
            for (String fileName : path) {
                System.out.println("fileName = " + fileName);
                if (isGzip)
                    body += new Utils().ReadFromfileGzip(fileName, context);
                else
                    body += new Utils().ReadFromfile(fileName, context);
                System.out.println("body = " + body);
            }
        } else body = content;
        // A blank body gets a fallback heading before the edits and ads, so a day with no file
        // still says so under the date form.
        if(body.trim().length() == 0) body = "<h2>The page cannot be found!</h2>";
        String result = new Utils().ReadFromfile("result.html", context);
        System.out.println("result = " + result);
        // Keys "#head" and "#end" prepend and append their values; other keys are literal text
        // replaced everywhere in the body, in the map's iteration order, so one replacement can
        // change what a later key matches.
        for (Map.Entry<String, String> entry : hashMapReplace.entrySet()) {
            if (entry.getKey().equals("#head")) {
                body = entry.getValue() + body;
            } else if (entry.getKey().equals("#end")) {
                body = body + entry.getValue();
            } else
                body = body.replace(entry.getKey(), entry.getValue());
        }
        String ads = body ;
        // Ads are spliced in only when the enable_ad resource is true.
        if(context.getResources().getBoolean(R.bool.enable_ad))
            ads = insertAds(body,context);
        // Every "###" in the template is replaced with the body.
        String rs = result.replace("###", ads);
        System.out.println("rs.length() = " + rs.length());
        return rs;
    }

    /**
     * Each key is an unselected option for today's value and each value is the same option marked
     * selected, e.g. on day 5 the key <option value="5">Ngày 5</option> maps to the same option
     * with selected="" added.
     */
    public static final HashMap<String, String> getMainDataFill() {
        // add data autofill
        HashMap<String, String> hashMapReplace = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);


        String rawDay = "<option value=\"#1\">Ngày #1</option>";
        String newDay = "<option value=\"#1\" selected=\"\">Ngày #1</option>".replace("#1", "" + date);
        hashMapReplace.put(rawDay.replace("#1", "" + date), newDay);

        String rawMonth = "<option value=\"#1\">Tháng #1</option>";
        String newMonth = rawMonth.replace("#1", "" + month);
        // For month and year the selected attribute goes right after "<option", before value; only
        // exact matches of the unselected form are replaced.
        newMonth = newMonth.replace("<option", "<option selected=\"\"");
        hashMapReplace.put(rawMonth.replace("#1", "" + month), newMonth);

        String rawYear = "<option value=\"#1\">Năm #1</option>";
        String newYear = rawYear.replace("#1", "" + year);
        newYear = newYear.replace("<option", "<option selected=\"\"");
        hashMapReplace.put(rawYear.replace("#1", "" + year), newYear);

        return hashMapReplace;
    }
}
