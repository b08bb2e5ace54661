/*
 * Stand-in for the Firebase Realtime Database client (its server can't be had here, and the client
 * is not served at this API). The tree is the JSON file that the system property
 * "firebase.database" names. While offline, or with no such file, listeners wait as the real
 * client does without a connection; otherwise each listener gets the snapshot at its path, posted
 * to the main thread.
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
    private final Map<ValueEventListener, String> waiting = new LinkedHashMap<>();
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
        waiting.put(listener, path);
        deliver();
    }

    synchronized void remove(ValueEventListener listener) {
        waiting.remove(listener);
    }

    private void deliver() {
        String fileName = System.getProperty("firebase.database");
        if (!online || fileName == null || !new File(fileName).isFile()) return;
        Object tree;
        try {
            tree = new JSONObject(new String(Files.readAllBytes(new File(fileName).toPath()), "UTF-8"));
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
