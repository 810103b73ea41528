/* Stand-in for AppLovin MAX: told the revenue of each paid impression. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
