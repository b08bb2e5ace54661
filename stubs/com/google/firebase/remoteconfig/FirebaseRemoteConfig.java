/*
 * Stand-in for Firebase Remote Config (its server can't be had here, and the served client lacks
 * this API). A fetch reads the JSON object in the file that the system property
 * "firebase.remoteconfig" names; no such file fails the fetch. A fetch within the cache expiration
 * of the last one keeps the values it has. Activated values come first, then the defaults.
 */
package com.google.firebase.remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;
    private long lastFetchTime = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        long now = SystemClock.elapsedRealtime();
        if (lastFetchTime >= 0 && now - lastFetchTime < cacheExpirationSeconds * 1000) return Tasks.forResult(null);
        try {
            String fileName = System.getProperty("firebase.remoteconfig");
            if (fileName == null) throw new IllegalStateException("No remote config file");
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(fileName).toPath()), "UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            fetched = values;
            lastFetchTime = now;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean activateFetched() {
        if (fetched == null) return false;
        activated = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        if (activated.containsKey(key)) return activated.get(key);
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
