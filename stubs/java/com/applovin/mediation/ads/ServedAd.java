/*
 * Stand-in for AppLovin MAX (internal part): the ad a stand-in ad unit serves, and the errors and
 * rewards it hands its listeners. The service's network is "AppLovin"; revenue is a fixed, small
 * per-impression value in USD by format.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.sdk.AppLovinSdkUtils;

final class ServedAd implements MaxAd {
    static final String TAG = "AppLovinSdk";

    private final MaxAdFormat format;
    private final String adUnitId;
    private final double revenue;
    private final AppLovinSdkUtils.Size size;

    ServedAd(MaxAdFormat format, String adUnitId, double revenue, AppLovinSdkUtils.Size size) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.revenue = revenue;
        this.size = size;
    }

    @Override public MaxAdFormat getFormat() { return format; }

    @Override public String getAdUnitId() { return adUnitId; }

    @Override public String getNetworkName() { return "AppLovin"; }

    @Override public double getRevenue() { return revenue; }

    @Override public AppLovinSdkUtils.Size getSize() { return size; }

    @Override
    public String toString() {
        return "MaxAd{" + format + ", " + adUnitId + ", " + revenue + " USD, " + size + "}";
    }

    static MaxError error(int code, String message) {
        return new MaxError() {
            @Override public int getCode() { return code; }

            @Override public String getMessage() { return message; }

            @Override public String toString() { return "MaxError{" + code + ", " + message + "}"; }
        };
    }

    static MaxReward reward(String label, int amount) {
        return new MaxReward() {
            @Override public String toString() { return "MaxReward{" + amount + " " + label + "}"; }
        };
    }
}
