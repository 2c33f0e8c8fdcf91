/*
 * Task listener for setup rather than sign-in: success calls onSetupSucceeded and failure calls
 * onSetupFailed on the owner's callback, each skipped when callback is null. The constructor takes
 * only a SetupActivity but stores it as a DriveSignInActivity, and callback is read at the moment
 * each result arrives.
 */
package app.ui.signin;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import luo.speedometergps.SetupActivity;

/**
 * Forwards setup task results to the activity's callback.
 */
public final class SetupResultListener implements OnFailureListener, OnSuccessListener<Void> {
    public final DriveSignInActivity owner;
    
    public SetupResultListener(SetupActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess(Void aVoid) {
        SignInCallback callback = this.owner.callback;
        if(callback != null) {
            callback.onSetupSucceeded();
        }
    }
    
    @Override
    public void onFailure(@NonNull Exception e) {
        SignInCallback callback = this.owner.callback;
        if(callback != null) {
            callback.onSetupFailed();
        }
    }
}
