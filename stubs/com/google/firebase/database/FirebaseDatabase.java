// Stand-in for the Firebase Realtime Database, a server that can't be had here: one tree of values in memory.
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final TreeMap<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        // All data stays in this process's memory and is never synced.
        return new DatabaseReference(root, null, null);
    }
}
