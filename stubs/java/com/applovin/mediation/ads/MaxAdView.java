/*
 * Stand-in for AppLovin MAX: a banner view. A load answers onAdLoaded on the main looper with a
 * 320x50 dp banner; auto refresh is a flag that the log shows.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdView extends RelativeLayout {
    private final ServedAd ad;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new ServedAd(MaxAdFormat.BANNER, adUnitId, 0.0004, new AppLovinSdkUtils.Size(320, 50));
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void setExtraParameter(String key, String value) {
        Log.d(ServedAd.TAG, "MaxAdView extra parameter " + key + "=" + value);
    }

    public void loadAd() {
        Log.d(ServedAd.TAG, "loadAd " + ad);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public void startAutoRefresh() {
        Log.d(ServedAd.TAG, "MaxAdView auto refresh started");
    }

    public void stopAutoRefresh() {
        Log.d(ServedAd.TAG, "MaxAdView auto refresh stopped");
    }
}
