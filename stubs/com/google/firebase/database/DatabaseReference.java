// Stand-in for a Firebase Realtime Database reference: a path into the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final TreeMap<String, Object> root;
    private final DatabaseReference parent;
    private final String key;

    DatabaseReference(TreeMap<String, Object> root, DatabaseReference parent, String key) {
        this.root = root;
        this.parent = parent;
        this.key = key;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(root, this, child);
    }

    /** Stores the value here; an object is stored as the non-null values of its public getters. */
    public void setValue(Object value) {
        // Returns nothing where Firebase returns a Task; a null value stays as an entry, while
        // Firebase deletes the path.
        parent.node().put(key, toTree(value));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Calls back before returning; Firebase delivers the snapshot later on the main thread.
        listener.onDataChange(new DataSnapshot(value()));
    }

    /** The map at this path, made where it is missing. */
    @SuppressWarnings("unchecked")
    private TreeMap<String, Object> node() {
        if (parent == null) {
            return root;
        }
        TreeMap<String, Object> above = parent.node();
        Object here = above.get(key);
        if (!(here instanceof TreeMap)) {
            above.put(key, here = new TreeMap<String, Object>());
        }
        return (TreeMap<String, Object>) here;
    }

    private Object value() {
        if (parent == null) {
            return root;
        }
        Object above = parent.value();
        return above instanceof Map ? ((Map<?, ?>) above).get(key) : null;
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        // Reads only get-prefixed getters; Firebase also maps public fields and is-getters.
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                    && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                try {
                    Object field = toTree(getter.invoke(value));
                    if (field != null) {
                        map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), field);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
