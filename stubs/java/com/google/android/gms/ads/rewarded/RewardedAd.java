/* Stand-in for Google Mobile Ads: the rewarded ad type (only named by MySingular's hooks). */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
