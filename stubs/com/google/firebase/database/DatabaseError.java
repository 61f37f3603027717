// Stand-in for the Firebase Realtime Database's DatabaseError (not served here). The in-memory
// replacement has no failing reads, so it never makes one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
