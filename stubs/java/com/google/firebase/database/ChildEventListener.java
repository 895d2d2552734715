/*
 * Stand-in for com.google.firebase.database.ChildEventListener (Firebase Realtime Database).
 * Why: firebase-database is not served here, and its server can't be had. FirebaseUI's adapters
 * listen with it.
 */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
