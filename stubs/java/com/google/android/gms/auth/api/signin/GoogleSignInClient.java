/* Stand-in for Google Sign-In (play-services-auth): the client of GoogleSignIn.getClient. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {}

    /** Signs the local player in without a screen, unless the player signed out. */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.isSignedOut()) {
            Log.i(GoogleSignIn.TAG, "silent sign-in: signed out, sign-in required");
            return Tasks.forException(new ApiException(new Status(GoogleSignIn.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(GoogleSignIn.signIn("silent"));
    }

    /** The intent of the sign-in screen; its answer goes to GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Tasks.forResult(null);
    }
}
