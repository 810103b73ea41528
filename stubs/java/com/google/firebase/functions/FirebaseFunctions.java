/* Stand-in for Cloud Functions for Firebase (firebase-functions): the game only keeps a handle. */
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {}

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }
}
