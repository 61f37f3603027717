// Stand-in for the Firebase Realtime Database's DatabaseReference (not served here): a path in the
// in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    /**
     * The tree is written inside this call and the task is already complete, unlike the real
     * database, whose task completes after the server confirms the write.
     */
    public Task<Void> setValue(Object value) {
        try {
            database.set(path, toData(value));
            return new Task<>(null, null);
        } catch (ReflectiveOperationException e) {
            return new Task<>(null, e);
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    /** The whole tree is on the device already, so there is nothing more to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Numbers become longs or doubles, maps and beans (by their getters) become sorted maps. */
    private static Object toData(Object value) throws ReflectiveOperationException {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> data = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putData(data, entry.getKey().toString(), entry.getValue());
            }
            return data;
        }
        // Only public getters are read, whereas the real database also writes public fields.
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && !name.equals("getClass") && getter.getParameterCount() == 0) {
                putData(data, DataSnapshot.property(name), getter.invoke(value));
            }
        }
        return data;
    }

    private static void putData(Map<String, Object> data, String key, Object value) throws ReflectiveOperationException {
        Object child = toData(value);
        if (child != null) data.put(key, child);
    }
}
