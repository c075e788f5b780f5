// Stand-in for the Realtime Database's DatabaseError (in-process Firebase replacement). The in-memory
// database never cancels a listener; a transaction whose handler throws ends with one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
