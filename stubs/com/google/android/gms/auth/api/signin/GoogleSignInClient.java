/* Stand-in for play-services-auth's GoogleSignInClient (not served): the sign-in intent carries
 * the account named by the stand-in's setting (see GoogleSignIn), for a test to answer the
 * activity result with; signOut forgets the signed-in account and completes a real Task. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        SharedPreferences prefs = GoogleSignIn.prefs(context);
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
        String email = prefs.getString(GoogleSignIn.KEY_SIGN_IN_EMAIL, null);
        if (email != null) {
            intent.putExtra(GoogleSignIn.KEY_EMAIL, email);
            intent.putExtra(GoogleSignIn.KEY_DISPLAY_NAME, prefs.getString(GoogleSignIn.KEY_SIGN_IN_DISPLAY_NAME, null));
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().remove(GoogleSignIn.KEY_EMAIL).remove(GoogleSignIn.KEY_DISPLAY_NAME).commit();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
