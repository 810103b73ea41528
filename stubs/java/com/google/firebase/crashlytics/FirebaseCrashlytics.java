/*
 * Stand-in for Firebase Crashlytics (firebase-crashlytics): keeps the custom log lines that a
 * crash report would carry and logs each one.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final List<String> lines = new ArrayList<>();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        lines.add(message);
        Log.d("FirebaseCrashlytics", message);
    }
}
