/* Stand-in for Cloud Firestore (firebase-firestore): a placeholder resolved when it is written. */
package com.google.firebase.firestore;

public abstract class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue() {};

    FieldValue() {}

    /** Written as the time of the write; DocumentSnapshot.getDate reads it back. */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
