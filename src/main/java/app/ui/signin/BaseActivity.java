/*
 * Base activity for the app's screens. On create it runs shared preparation, keeps the screen on
 * and pushes itself onto the shared static activity stack; onDestroy removes it before calling
 * super, pairing each push with one removal. attachBaseContext is final and wraps every base
 * context with createLocalizedContext, so subclasses cannot bypass localisation. A subclass must
 * call super.onCreate for its stack entry to exist.
 */
package app.ui.signin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        
        AppUtils.prepareActivity(this);
        
        // Keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Track the activity in the shared stack.
        app.common.util.AppUtils.getStackInstance();
        app.common.util.AppUtils.stack.push(this);
    }
    
    /**
     * @param base The base context to attach.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(AppUtils.createLocalizedContext(base));
    }
    
    /**
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        app.common.util.AppUtils.getStackInstance();
        app.common.util.AppUtils.stack.remove(this);
        
        super.onDestroy();
    }
}
