/* Stand-in for AppLovin MAX: an interstitial ad unit (cycle in FullscreenAd). */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final FullscreenAd ad;

    /**
     * The activity is ignored in this stub, unlike real MAX.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new FullscreenAd(MaxAdFormat.INTERSTITIAL, adUnitId, 0.0065);
    }

    public void setListener(MaxAdListener listener) { ad.setListener(listener); }

    public void loadAd() { ad.loadAd(); }

    public boolean isReady() { return ad.isReady(); }

    public void showAd() { ad.showAd(); }
}
