// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (in-process Firebase replacement).
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
