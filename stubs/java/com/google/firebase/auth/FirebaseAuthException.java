// Stand-in for Firebase Auth's FirebaseAuthException (in-process Firebase replacement).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
