package app.ui.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Invoked when sign-in status changes.
 */
public interface SignInCallback {
    /**
     * Setup completed.
     */
    void onSetupSucceeded();
    
    /**
     * Fallback when an error occurred.
     */
    void onSetupFailed();
    
    /**
     * Sign-in completed.
     * 
     * @param account The signed-in account.
     */
    void onSignInSucceeded(GoogleSignInAccount account);
    
    /**
     * Fallback when an error occurred.
     */
    void onSignInFailed();
}
