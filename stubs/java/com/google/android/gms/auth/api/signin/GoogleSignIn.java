/*
 * Stand-in for Google Sign-In (play-services-auth): the device has one local player with an id
 * generated once per process. Silent sign-in succeeds unless the player signed out; after that only
 * the sign-in screen's answer (getSignedInAccountFromIntent with data) signs the player in again.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public final class GoogleSignIn {
    static final String TAG = "GoogleSignIn";
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount localPlayer;
    private static boolean signedIn;
    private static boolean signedOut;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn ? localPlayer : null;
    }

    /** Stands for the sign-in screen's answer: data means the player signed in, null cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            Log.i(TAG, "sign-in cancelled");
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        synchronized (GoogleSignIn.class) {
            signedOut = false;
        }
        return Tasks.forResult(signIn("interactive"));
    }

    static synchronized GoogleSignInAccount signIn(String how) {
        if (localPlayer == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder id = new StringBuilder("1");
            for (int i = 0; i < 20; i++) {
                id.append(random.nextInt(10));
            }
            localPlayer = new GoogleSignInAccount(id.toString());
        }
        signedIn = true;
        Log.i(TAG, how + " sign-in: " + localPlayer.getId());
        return localPlayer;
    }

    static synchronized boolean signOut() {
        boolean was = signedIn;
        signedIn = false;
        signedOut = true;
        Log.i(TAG, "signed out");
        return was;
    }

    static synchronized boolean isSignedOut() {
        return signedOut;
    }
}
