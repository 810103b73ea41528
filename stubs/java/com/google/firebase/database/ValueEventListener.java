/* Stand-in for Firebase Realtime Database (firebase-database): receives a location's data. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
