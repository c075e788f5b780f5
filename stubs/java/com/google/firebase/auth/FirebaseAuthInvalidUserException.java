// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (in-process Firebase replacement).
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
