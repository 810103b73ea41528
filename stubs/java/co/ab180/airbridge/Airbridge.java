/* Stand-in for the Airbridge SDK (attribution): logs each event or push token it is given. */
package co.ab180.airbridge;

import android.util.Log;

import java.util.Map;

public final class Airbridge {
    private static final String TAG = "Airbridge";

    private Airbridge() {
    }

    public static void trackEvent(String category, Map<String, Object> semanticAttributes) {
        trackEvent(category, semanticAttributes, null);
    }

    /**
     * This stub only logs the event, whereas the real SDK records it for attribution.
     */
    public static void trackEvent(String category, Map<String, Object> semanticAttributes,
                                  Map<String, Object> customAttributes) {
        Log.d(TAG, "trackEvent " + category + " semantic=" + semanticAttributes
                + " custom=" + customAttributes);
    }

    public static void registerPushToken(String token) {
        Log.d(TAG, "registerPushToken " + token);
    }
}
