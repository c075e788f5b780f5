// Stand-in for the Realtime Database's DatabaseError (in-process Firebase replacement). The in-memory
// database never cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
