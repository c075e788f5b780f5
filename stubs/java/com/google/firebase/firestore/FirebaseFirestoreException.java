// Stand-in for Cloud Firestore's FirebaseFirestoreException (in-process Firebase replacement): what a
// transaction's function may throw to fail it.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
