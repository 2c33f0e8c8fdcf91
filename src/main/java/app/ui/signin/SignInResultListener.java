/*
 * DriveSignInActivity attaches one instance per outcome to the sign-in task. onSuccess casts the
 * result to GoogleSignInAccount, logs its email and passes the account to onSignInSucceeded.
 * onFailure logs and calls onSignInFailed. Both read the activity's callback when the result
 * arrives and do nothing further if it is null.
 */
package app.ui.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.common.AppUtils;

/**
 * Invoke listeners on success/failure in Google Drive sign-in.
 */
public final class SignInResultListener implements OnSuccessListener<Object>, OnFailureListener {
    public final DriveSignInActivity activity;
    
    public SignInResultListener(DriveSignInActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object object) {
        GoogleSignInAccount account = (GoogleSignInAccount) object;
        AppUtils.logDebug("SignInResultListener", "Signed in as " + account.getEmail());
        SignInCallback callback = this.activity.callback;
        if(callback != null) {
            callback.onSignInSucceeded(account);
        }
    }
    
    @Override
    public void onFailure(Exception e) {
        AppUtils.logDebug("SignInResultListener", "Unable to sign in.");
        SignInCallback callback = this.activity.callback;
        if(callback != null) {
            callback.onSignInFailed();
        }
    }
}
