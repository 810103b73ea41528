/* Stand-in for SafeDK: the hook run before the application's onCreate; logs it. */
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
        Log.d("SafeDK", "appClassOnCreateBefore " + context.getClass().getName());
    }
}
