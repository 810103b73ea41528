/* Stand-in for Google Mobile Ads: the interstitial ad type (only named by MySingular's hooks). */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
