// Stand-in for Cloud Storage's StorageException (in-process Firebase replacement).
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    StorageException(String message) {
        super(message);
    }
}
