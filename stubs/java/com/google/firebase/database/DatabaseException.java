/*
 * Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database). Why:
 * firebase-database is not served here. Only DatabaseError.toException makes one (for FirebaseUI
 * 8.0.2, which links against it).
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
