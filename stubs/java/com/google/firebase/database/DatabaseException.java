/* Stand-in for Firebase Realtime Database (firebase-database): an invalid path, value or conversion. */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
