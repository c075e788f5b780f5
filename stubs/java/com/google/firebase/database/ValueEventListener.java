// Stand-in for the Realtime Database's ValueEventListener (in-process Firebase replacement).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
