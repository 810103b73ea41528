/*
 * Stand-in for AppLovin MAX (internal part): the load and show cycle of a full-screen ad. A load
 * answers onAdLoaded on the main looper and makes the ad ready; a show of a ready ad uses it up
 * and runs displayed -> (revenue, reward) -> hidden; a show of no ready ad fails to display.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

class FullscreenAd {
    private final ServedAd ad;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile boolean ready;

    FullscreenAd(MaxAdFormat format, String adUnitId, double revenue) {
        ad = new ServedAd(format, adUnitId, revenue, null);
    }

    void setListener(MaxAdListener listener) { this.listener = listener; }

    void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }

    boolean isReady() { return ready; }

    void loadAd() {
        Log.d(ServedAd.TAG, "loadAd " + ad.getFormat() + " " + ad.getAdUnitId());
        post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    void showAd() {
        if (!ready) {
            Log.d(ServedAd.TAG, "showAd " + ad.getFormat() + ": not ready");
            post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, ServedAd.error(-24, "Ad not ready"));
                }
            });
            return;
        }
        ready = false;
        Log.d(ServedAd.TAG, "showAd " + ad);
        post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, ServedAd.reward("coins", 1));
            }
            listener.onAdHidden(ad);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
