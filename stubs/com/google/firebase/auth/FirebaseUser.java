// Stand-in for Firebase Authentication's signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    /** Deletes this account and signs it out. */
    public Task<Void> delete() {
        // Always succeeds; Firebase may demand a recent sign-in.
        FirebaseAuth.getInstance().remove(this);
        return Tasks.forResult(null);
    }
}
