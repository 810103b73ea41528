/* Stand-in for Firebase (firebase-common): the base of the exceptions Firebase services report. */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String detailMessage) {
        super(detailMessage);
    }
}
