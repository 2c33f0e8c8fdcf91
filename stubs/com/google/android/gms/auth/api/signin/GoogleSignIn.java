/* Stand-in for play-services-auth's GoogleSignIn (not served): a plain sign-in service with no
 * Google server. Nobody is signed in until a sign-in completes or a test writes an account into
 * the stand-in's preferences (file "google_sign_in", keys "email" and "display_name"). The
 * sign-in screen answers with the account named by the setting "sign_in_email" (and
 * "sign_in_display_name") of the same file: GoogleSignInClient.getSignInIntent puts it into the
 * intent, a test answers the activity result with that intent, and getSignedInAccountFromIntent
 * signs that account in. GoogleSignInAccount and GoogleSignInOptions are the real classes of
 * play-services-base. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {
    public static final String PREFS_NAME = "google_sign_in";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_SIGN_IN_EMAIL = "sign_in_email";
    public static final String KEY_SIGN_IN_DISPLAY_NAME = "sign_in_display_name";

    /** Set by getClient: the sign-in result arrives as a bare intent, with no context. */
    static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity.getApplicationContext());
    }

    /** The signed-in account, or null when nobody is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString(KEY_EMAIL, null);
        if (email == null) {
            return null;
        }
        return account(email, prefs.getString(KEY_DISPLAY_NAME, null));
    }

    /**
     * Completes with the account the sign-in screen answered with, and signs it in; fails with
     * RESULT_CANCELED when the answer names no account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(KEY_EMAIL);
        if (email == null || appContext == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        String displayName = data.getStringExtra(KEY_DISPLAY_NAME);
        prefs(appContext).edit().putString(KEY_EMAIL, email).putString(KEY_DISPLAY_NAME, displayName).commit();
        return Tasks.forResult(account(email, displayName));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Built with the real class's factory (named zaa in the served jar): id and tokens are left
     * out, the e-mail doubles as the required obfuscated identifier.
     */
    static GoogleSignInAccount account(String email, String displayName) {
        return GoogleSignInAccount.zaa(null, null, email, displayName, null, null, null, 0L, email,
                new HashSet<Scope>());
    }
}
