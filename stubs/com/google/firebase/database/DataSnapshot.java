// Stand-in for the Firebase Realtime Database's DataSnapshot (not served here): the data at one
// path of the in-memory tree, as it was when the snapshot was taken.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The children in the order of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey().toString(), entry.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            Object child = snapshot.value instanceof Map ? ((Map<?, ?>) snapshot.value).get(key) : null;
            snapshot = new DataSnapshot(key, child);
        }
        return snapshot;
    }

    /** Whether data exists at the path below this snapshot. */
    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    /** A new bean filled through its setters; stored properties it has no setter for are left out. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        try {
            T bean = valueType.getDeclaredConstructor().newInstance();
            Map<?, ?> data = (Map<?, ?>) value;
            for (Method setter : valueType.getMethods()) {
                String name = setter.getName();
                Object stored = data.get(property(name));
                if (name.startsWith("set") && setter.getParameterCount() == 1 && stored != null) {
                    Class<?> type = setter.getParameterTypes()[0];
                    if (type == int.class || type == Integer.class) stored = ((Number) stored).intValue();
                    setter.invoke(bean, stored);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't read " + key + " as " + valueType.getName(), e);
        }
    }

    /** The stored name of a getter's or setter's property: getPaytmNumber is paytmNumber. */
    static String property(String methodName) {
        return methodName.length() > 3 ? Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4) : "";
    }
}
