/* Stand-in for AppLovin MAX: the reward of a rewarded ad. */
package com.applovin.mediation;

public interface MaxReward {
}
