// Stand-in for the Firebase Realtime Database (a server, not served here): a small working replacement
// that keeps one data tree in memory for the life of the app. Maps hold the children, sorted by key;
// leaves are strings, longs, doubles and booleans. A write copies the maps on its path, so a snapshot
// handed out earlier keeps the data it was given. Listeners are called later on the main thread, until
// they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();
    private Map<String, Object> root = new TreeMap<>();
    private long lastPushKey;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A new key that sorts after every key given before it. */
    String nextPushKey() {
        lastPushKey = Math.max(lastPushKey + 1, System.currentTimeMillis());
        return String.format("-%019d", lastPushKey);
    }

    void set(String path, Object value) {
        root = with(root, path.split("/"), 0, value);
        for (Map.Entry<String, ValueEventListener> listener : listeners) {
            String at = listener.getKey();
            if (at.isEmpty() || at.equals(path) || path.startsWith(at + "/") || at.startsWith(path + "/")) {
                deliver(at, listener.getValue());
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        deliver(path, listener);
    }

    void unlisten(ValueEventListener listener) {
        listeners.removeIf(entry -> entry.getValue() == listener);
    }

    private void deliver(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(null, root).child(path);
        mainThread.post(() -> {
            if (listeners.stream().anyMatch(entry -> entry.getValue() == listener)) listener.onDataChange(snapshot);
        });
    }

    /** A copy of node with value at keys[i..]; empty maps are dropped as the real service drops them. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> with(Map<String, Object> node, String[] keys, int i, Object value) {
        Map<String, Object> copy = node == null ? new TreeMap<>() : new TreeMap<>(node);
        Object old = copy.get(keys[i]);
        Object child = i == keys.length - 1 ? value
                : with(old instanceof Map ? (Map<String, Object>) old : null, keys, i + 1, value);
        if (child == null || child instanceof Map && ((Map<?, ?>) child).isEmpty()) copy.remove(keys[i]);
        else copy.put(keys[i], child);
        return copy;
    }
}
