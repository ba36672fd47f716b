// Stand-in for Firebase Authentication's result of a sign-up.
package com.google.firebase.auth;

/**
 * Declares no methods, unlike Firebase's AuthResult, which offers getUser.
 */
public interface AuthResult {
}
