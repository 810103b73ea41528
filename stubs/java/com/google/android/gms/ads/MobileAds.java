/* Stand-in for Google Mobile Ads: the app-wide ad sound switch; the log shows its state. */
package com.google.android.gms.ads;

import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    public static void setAppMuted(boolean muted) {
        Log.d("MobileAds", "ad sound " + (muted ? "muted" : "unmuted"));
    }
}
