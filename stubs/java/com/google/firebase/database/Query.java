/*
 * Stand-in for com.google.firebase.database.Query (Firebase Realtime Database). Why:
 * firebase-database is not served here, and its server can't be had. A query here is a location
 * in the in-memory tree of FirebaseDatabase (no ordering or limits: the app uses none). A new
 * listener is first called with what is already there, as in the SDK.
 */
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(path, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(path, listener);
    }
}
