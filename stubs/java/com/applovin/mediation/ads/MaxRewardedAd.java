/* Stand-in for AppLovin MAX: a rewarded ad unit, one instance per ad unit id (cycle in FullscreenAd). */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final FullscreenAd ad;

    private MaxRewardedAd(String adUnitId) {
        ad = new FullscreenAd(MaxAdFormat.REWARDED, adUnitId, 0.0142);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) { ad.setListener(listener); }

    public void setRevenueListener(MaxAdRevenueListener listener) { ad.setRevenueListener(listener); }

    public void loadAd() { ad.loadAd(); }

    public boolean isReady() { return ad.isReady(); }

    /**
     * The activity is ignored here; real MAX shows the ad over it.
     */
    public void showAd(Activity activity) { ad.showAd(); }
}
