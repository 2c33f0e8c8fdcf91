/*
 * Abstract activity that sets up Google Sign-In with email, profile and the Drive file scope and
 * routes the sign-in result to the callback field. onCreate styles the system bars the way
 * ThemedActivity's mode 1 does and builds signInClient. onActivityResult reacts only to request
 * code 1; any other code goes straight to super. The listeners read callback only when the result
 * arrives.
 */
package app.ui.signin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.gyf.immersionbar.ImmersionBar;

import app.common.AppUtils;

import luo.speedviewgps.R;

/**
 * Provide Google Drive sign-in and status maintenance.
 */
public abstract class DriveSignInActivity extends BaseActivity {
    public GoogleSignInClient signInClient;
    public SignInCallback callback;
    
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        
        // Night mode keeps ImmersionBar defaults; day mode uses dark status and navigation icons
        // on a white status bar.
        if(AppUtils.isNightMode(this))
            ImmersionBar.with(this).init();
        else ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).statusBarColor(R.color.white).init();
        
        final GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            .requestProfile().requestScopes(new Scope("https://www.googleapis.com/auth/drive.file")).build();
        // signInClient stays null until onCreate has run.
        this.signInClient = GoogleSignIn.getClient(this, signInOptions);
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request code 1 is the sign-in; a cancelled or failed one comes back as a failed task.
        // One listener class serves both outcomes.
        if(requestCode == 1)
            GoogleSignIn.getSignedInAccountFromIntent(resultData).addOnSuccessListener(new SignInResultListener(this)).addOnFailureListener(new SignInResultListener(this));
        
        super.onActivityResult(requestCode, resultCode, resultData);
    }
}
