// Stand-in for a Firebase Realtime Database error.
package com.google.firebase.database;

/**
 * Empty, unlike Firebase's, which carries a code and message.
 */
public class DatabaseError {
}
