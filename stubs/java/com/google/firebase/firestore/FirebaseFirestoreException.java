/* Stand-in for Cloud Firestore (firebase-firestore): a failed operation and its code. */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage + " (" + code + ")");
    }

    public enum Code { NOT_FOUND }
}
