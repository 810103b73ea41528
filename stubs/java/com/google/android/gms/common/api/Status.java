/* Stand-in for Google Play services (play-services-basement): the status of a failed call. */
package com.google.android.gms.common.api;

public final class Status {
    final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
