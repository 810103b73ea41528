/* Stand-in for Google Sign-In (play-services-auth): the options of a sign-in client. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    /** Sign-in for Play Games: the games player of the device. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {}
}
