/*
 * Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database).
 * Why: firebase-database is not served here, and its server can't be had.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
