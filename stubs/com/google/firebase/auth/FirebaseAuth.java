// Stand-in for Firebase Authentication, a sign-in service that can't be had here: accounts live in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Set<String> emails = new HashSet<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    void remove(FirebaseUser user) {
        emails.remove(user.email);
        if (currentUser == user) {
            currentUser = null;
        }
    }

    /** Signs a new account up and in; an empty email or password, or one already signed up, fails. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Firebase throws IllegalArgumentException here at once; this returns a failed Task
        // instead.
        if (email.isEmpty() || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        if (!emails.add(email)) {
            // Firebase fails with FirebaseAuthUserCollisionException, not IllegalStateException.
            return Tasks.forException(new IllegalStateException("The email address is already in use"));
        }
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(new AuthResult() {
        });
    }
}
