/*
 * Stand-in for Firebase Remote Config (firebase-config): no server is reachable, so a fetch brings
 * no values and the in-app defaults (a defaultsMap XML resource) are the active ones.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Nothing is ever fetched, so there is no fetch for the interval to hold back. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the key and value of each entry of a defaultsMap XML resource. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = "";
            String key = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG) {
                    tag = event == XmlPullParser.START_TAG ? xml.getName() : "";
                } else if (event == XmlPullParser.TEXT && tag.equals("key")) {
                    key = xml.getText().trim();
                } else if (event == XmlPullParser.TEXT && tag.equals("value") && key != null) {
                    read.put(key, xml.getText().trim());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the defaults resource " + resourceId, e);
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /** Succeeds with false: no fetched values were activated. */
    public Task<Boolean> fetchAndActivate() {
        Log.d(TAG, "No Remote Config server: nothing fetched, the defaults stay active");
        return Tasks.forResult(false);
    }

    /** 0 for a missing key or a value that is not a number. */
    public synchronized double getDouble(String key) {
        String value = defaults.get(key);
        if (value != null) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Value of " + key + " is not a double: " + value);
            }
        }
        return 0;
    }

    public synchronized String getString(String key) {
        return defaults.getOrDefault(key, "");
    }
}
