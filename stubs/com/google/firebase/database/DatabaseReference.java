// Stand-in for a Firebase Realtime Database reference: a path into the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final TreeMap<String, Object> root;
    private final String path;

    DatabaseReference(TreeMap<String, Object> root, String path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(root, path.isEmpty() ? child : path + "/" + child);
    }

    /** Stores the value here; an object is stored as the values of its public getters. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        String[] keys = path.split("/");
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof TreeMap)) {
                node.put(keys[i], next = new TreeMap<String, Object>());
            }
            node = (TreeMap<String, Object>) next;
        }
        node.put(keys[keys.length - 1], toTree(value));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        listener.onDataChange(new DataSnapshot(value));
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                    && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                try {
                    map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toTree(getter.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
