/*
 * Stand-in for Firebase Analytics (firebase-analytics): there is no Google Play services to send
 * events to, so each event and consent setting is checked and logged under "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Event names are 1-40 letters, digits or underscores, start with a letter, no reserved prefix. */
    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")
                || name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) {
            Log.e(TAG, "Invalid event name, event not logged: " + name);
            return;
        }
        Log.i(TAG, "Logging event: name=" + name + ", params=" + params);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i(TAG, "Setting consent: " + consentSettings);
    }

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";

        protected Event() {}
    }

    public static class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";

        protected Param() {}
    }
}
