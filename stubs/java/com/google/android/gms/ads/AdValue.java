/* Stand-in for Google Mobile Ads: the paid-event value type (only named by MySingular's hooks). */
package com.google.android.gms.ads;

public final class AdValue {
    private AdValue() {
    }
}
