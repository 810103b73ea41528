/* Stand-in for AppLovin MAX (an ad service, not rebuilt): an ad served by MAX. */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    /** Revenue of this impression in USD. */
    double getRevenue();

    /** Size of the ad in dp. */
    AppLovinSdkUtils.Size getSize();
}
