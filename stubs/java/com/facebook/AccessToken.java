/*
 * Stand-in for the Facebook SDK (facebook-core): the access token of the logged-in user. The
 * current token is kept for the process (the real SDK also keeps it in shared preferences); the
 * stand-in LoginManager sets it on login and clears it on logout.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Date expirationTime;

    public AccessToken(String accessToken, Date expirationTime) {
        this.token = accessToken;
        this.expirationTime = expirationTime;
    }

    /** The logged-in user's token, or null when nobody is logged in. */
    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expirationTime);
    }
}
