/*
 * Stand-in for com.firebase.ui.database.SnapshotParser (FirebaseUI for Realtime Database 8.0.2).
 * Why: Maven can't resolve that artifact here (its POM imports com.google.firebase:firebase-bom,
 * which is not served), and it sits on firebase-database, which is replaced by the in-memory
 * stand-in in com.google.firebase.database.
 */
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {
    T parseSnapshot(DataSnapshot snapshot);
}
