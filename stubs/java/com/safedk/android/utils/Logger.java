/* Stand-in for SafeDK (ad monitoring injected at build time): its log. */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
