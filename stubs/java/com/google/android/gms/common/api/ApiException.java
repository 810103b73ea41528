/*
 * Stand-in for Google Play services (play-services-basement): the exception a failed Task carries.
 * Codes of the stand-ins: 4 sign-in required, 12501 sign-in cancelled, 4000 saved game not found.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super("status " + status.statusCode);
    }
}
