/*
 * Stand-in for the Firebase Realtime Database client (its server can't be had here, and the client
 * is not served at this API). The tree is the JSON file that the system property
 * "firebase.database" names. While offline, or with no such file, listeners wait as the real
 * client does without a connection; otherwise each listener gets the snapshot at its path, posted
 * to the main thread, and gets it again whenever the file's content changes, until it is removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ValueEventListener, String> listening = new LinkedHashMap<>();
    private final Map<ValueEventListener, String> waiting = new LinkedHashMap<>();
    private String delivered;
    private boolean online = true;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    public synchronized void goOnline() {
        online = true;
        deliver();
    }

    public synchronized void goOffline() {
        online = false;
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listening.put(listener, path);
        waiting.put(listener, path);
        deliver();
    }

    synchronized void remove(ValueEventListener listener) {
        listening.remove(listener);
        waiting.remove(listener);
    }

    private void deliver() {
        String fileName = System.getProperty("firebase.database");
        if (!online || fileName == null || !new File(fileName).isFile()) return;
        Object tree;
        try {
            String json = new String(Files.readAllBytes(new File(fileName).toPath()), "UTF-8");
            if (!json.equals(delivered)) waiting.putAll(listening);
            delivered = json;
            tree = new JSONObject(json);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + fileName, e);
        }
        for (Map.Entry<ValueEventListener, String> entry : new ArrayList<>(waiting.entrySet())) {
            final ValueEventListener listener = entry.getKey();
            waiting.remove(listener);
            String key = null;
            Object node = tree;
            for (String part : entry.getValue().split("/")) {
                key = part;
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
            final DataSnapshot snapshot = new DataSnapshot(key, node);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }
}
