/*
 * Stand-in for the Facebook SDK (facebook-core): app events are not sent anywhere; each one is
 * logged on one line under the tag "AppEvents" with its name, amount, currency and parameters.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final String TAG = "AppEvents";

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + format(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "event fb_mobile_purchase amount=" + purchaseAmount.toPlainString()
                + " currency=" + currency.getCurrencyCode() + " " + format(parameters));
    }

    @SuppressWarnings("deprecation")
    private static String format(Bundle parameters) {
        StringBuilder s = new StringBuilder("{");
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(parameters.get(key));
            }
        }
        return s.append('}').toString();
    }
}
