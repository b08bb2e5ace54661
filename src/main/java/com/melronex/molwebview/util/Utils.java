package com.melronex.molwebview.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class Utils {

    /**
     * The asset's text as UTF-8, or "" when it can't be read, which callers treat as nothing to
     * load.
     */
    public String ReadFromfile(String fileName, Context context) {
        try {
            return readAll(context.getAssets().open(fileName));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The same for a gzip-compressed asset, such as the day pages "mol/mol_5_3_2019".
     */
    public String ReadFromfileGzip(String fileName, Context context) {
        try {
            return readAll(new GZIPInputStream(context.getAssets().open(fileName)));
        } catch (IOException e) {
            return "";
        }
    }

    private String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Kept in "MyPrefsFile", where BaseConfig.insertAds also reads the ad regex, as the size under
     * name + "_size" and each item under name + "_" + index.
     */
    public static void saveArray(String[] array, String name, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putInt(name + "_size", array.length);
        for (int i = 0; i < array.length; i++) editor.putString(name + "_" + i, array[i]);
        editor.apply();
    }

    /**
     * A name never saved loads as an empty array.
     */
    public static String[] loadArray(String name, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String[] array = new String[prefs.getInt(name + "_size", 0)];
        for (int i = 0; i < array.length; i++) array[i] = prefs.getString(name + "_" + i, null);
        return array;
    }
}
