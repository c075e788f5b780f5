// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (in-process Firebase replacement).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
