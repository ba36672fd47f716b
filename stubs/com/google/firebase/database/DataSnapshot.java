// Stand-in for a Firebase Realtime Database snapshot: the value stored at a path when it was read.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean hasChild(String child) {
        return value instanceof Map && ((Map<?, ?>) value).containsKey(child);
    }

    @Override
    public String toString() {
        // Omits the key that Firebase's own toString shows.
        return "DataSnapshot { value = " + value + " }";
    }
}
