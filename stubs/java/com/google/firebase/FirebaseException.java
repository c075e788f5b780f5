// Stand-in for Firebase's base exception (com.google.firebase.FirebaseException), part of the in-process Firebase replacement.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
