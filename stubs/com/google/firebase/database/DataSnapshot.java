/*
 * Stand-in for the Firebase Realtime Database snapshot: one node of the JSON tree. Objects read as
 * maps, whole numbers as Long; ".priority" orders the children and ".value" holds the value of a
 * node that has a priority.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return toValue(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(getValue());
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            for (String childKey : childKeys((JSONObject) node)) children.add(new DataSnapshot(childKey, ((JSONObject) node).opt(childKey)));
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                int byPriority = comparePriorities(a.priority(), b.priority());
                return byPriority != 0 ? byPriority : a.key.compareTo(b.key);
            }
        });
        return children;
    }

    /** No priority first, then numbers, then strings. */
    private static int comparePriorities(Object a, Object b) {
        int rankA = a == null ? 0 : a instanceof Number ? 1 : 2;
        int rankB = b == null ? 0 : b instanceof Number ? 1 : 2;
        if (rankA != rankB || rankA == 0) return rankA - rankB;
        if (rankA == 1) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a.toString().compareTo(b.toString());
    }

    /** Keys that start with "." hold a node's priority or value, not a child. */
    private static List<String> childKeys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> all = object.keys(); all.hasNext(); ) {
            String key = all.next();
            if (!key.startsWith(".")) keys.add(key);
        }
        return keys;
    }

    private Object priority() {
        return node instanceof JSONObject ? ((JSONObject) node).opt(".priority") : null;
    }

    private static Object toValue(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has(".value")) return toValue(object.opt(".value"));
            Map<String, Object> map = new LinkedHashMap<>();
            for (String childKey : childKeys(object)) map.put(childKey, toValue(object.opt(childKey)));
            return map;
        }
        if (node instanceof Integer || node instanceof Long) return ((Number) node).longValue();
        return node == JSONObject.NULL ? null : node;
    }
}
