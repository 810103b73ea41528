/*
 * Stand-in for the Facebook SDK (facebook-login): logs in a local user with no screen. A login
 * makes a new token for the user (id generated once per process) the current AccessToken and
 * answers the registered callback's onSuccess, posted to the main looper.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    private static final String TAG = "FacebookLogin";
    private static final LoginManager instance = new LoginManager();

    private static final long VALID_MS = 60L * 24 * 3600 * 1000;

    private final SecureRandom random = new SecureRandom();
    /** The local user, one per process. */
    private final String userId = "10" + (random.nextLong() >>> 14);
    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {}

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "login asked, read permissions " + permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            String token = "EAA" + Long.toString(random.nextLong() >>> 1, 36) + Long.toString(random.nextLong() >>> 1, 36);
            AccessToken accessToken = new AccessToken(token, new Date(System.currentTimeMillis() + VALID_MS));
            AccessToken.setCurrentAccessToken(accessToken);
            Log.i(TAG, "logged in: user " + userId);
            FacebookCallback<LoginResult> answer = callback;
            if (answer != null) {
                answer.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Log.i(TAG, "logged out");
    }
}
