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

public class LoginManager {
    private static final String TAG = "FacebookLogin";
    private static final LoginManager instance = new LoginManager();

    private final SecureRandom random = new SecureRandom();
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
            synchronized (AccessToken.class) {
                if (System.getProperty("com.facebook.standin.user") == null) {
                    System.setProperty("com.facebook.standin.user", "10" + (random.nextLong() >>> 14));
                }
                System.setProperty("com.facebook.standin.expires",
                        Long.toString(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
                System.setProperty("com.facebook.standin.token",
                        "EAA" + Long.toString(random.nextLong() >>> 1, 36) + Long.toString(random.nextLong() >>> 1, 36));
            }
            AccessToken token = AccessToken.getCurrentAccessToken();
            Log.i(TAG, "logged in: user " + token.getUserId());
            FacebookCallback<LoginResult> answer = callback;
            if (answer != null) {
                answer.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        synchronized (AccessToken.class) {
            System.clearProperty("com.facebook.standin.token");
            System.clearProperty("com.facebook.standin.expires");
        }
        Log.i(TAG, "logged out");
    }
}
