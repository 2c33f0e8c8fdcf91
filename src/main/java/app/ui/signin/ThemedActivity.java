/*
 * Activity base that styles the system bars according to barMode, which is fixed at construction.
 * Every branch calls super.onCreate first, so BaseActivity's setup runs before ImmersionBar.
 */
package app.ui.signin;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;

import app.common.AppUtils;

import luo.speedviewgps.R;

/**
 * Define window skins.
 */
public abstract class ThemedActivity extends BaseActivity {
    /**
     * Define the skin for the window.
     */
    public final int barMode;
    
    public ThemedActivity(int barMode) {
        super();
        this.barMode = barMode;
    }
    
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedState) {
        // Initialize the system bars.
        switch(barMode) {
            // Any mode other than 0 or 1: night mode uses ImmersionBar defaults, otherwise dark
            // icons with no status colour set.
            default:
                super.onCreate(savedState);
                
                if(AppUtils.isNightMode(ThemedActivity.this))
                    ImmersionBar.with(this).init();
                else ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
                
                break;
            // Like the default branch, but day mode also paints the status bar white.
            case 1:
                super.onCreate(savedState);
                
                if(AppUtils.isNightMode(ThemedActivity.this))
                    ImmersionBar.with(this).init();
                else ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).statusBarColor(R.color.white).init();
                
                break;
            // Ignores night mode and always uses the dark status colour.
            case 0:
                super.onCreate(savedState);
                ImmersionBar.with(this).statusBarColor(R.color.colorDarkStatus).init();
        }
    }
}
