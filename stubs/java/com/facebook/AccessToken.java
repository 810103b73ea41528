/*
 * Stand-in for the Facebook SDK (facebook-core): the access token of the logged-in user. The
 * current token lives in process properties (the real SDK keeps it in shared preferences), which
 * the stand-in LoginManager sets on login and clears on logout; it is valid for 60 days.
 */
package com.facebook;

public final class AccessToken {
    private static final String TOKEN = "com.facebook.standin.token";
    private static final String USER = "com.facebook.standin.user";
    private static final String EXPIRES = "com.facebook.standin.expires";

    private final String token;
    private final String userId;
    private final long expires;

    private AccessToken(String token, String userId, long expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    /** The logged-in user's token, or null when nobody is logged in. */
    public static AccessToken getCurrentAccessToken() {
        synchronized (AccessToken.class) {
            String token = System.getProperty(TOKEN);
            if (token == null) {
                return null;
            }
            return new AccessToken(token, System.getProperty(USER), Long.parseLong(System.getProperty(EXPIRES)));
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
