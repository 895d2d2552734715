/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database). Why:
 * firebase-database is not served here, and its server can't be had. The in-memory database
 * never refuses a listener, so no error is ever made; the type exists for the listener
 * signatures (toException is what FirebaseUI 8.0.2 calls).
 */
package com.google.firebase.database;

public final class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
