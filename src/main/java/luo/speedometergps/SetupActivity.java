package luo.speedometergps;

import android.os.Bundle;
import android.widget.ImageView;

import app.common.ActionCallback;
import app.common.AppUtils;
import app.common.BackClickListener;
import app.ui.signin.DriveSignInActivity;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

/**
 * Settings screen. It hosts SettingsFragment and does the Google sign-in of its sign-in button:
 * the fragment sets callback, and reaches signInClient through its signInHelper.
 */
public class SetupActivity extends DriveSignInActivity {
    public ImageView backButton;
    public SettingsFragment settingsFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // Back button.
        backButton = findViewById(R.id.iv_back);
        AppUtils.setPressedBackground(this, backButton, R.drawable.ic_left_arrow);
        backButton.setOnClickListener(new BackClickListener(this, 7));

        // Fragment. BackClickListener 18 (its sign-in button) takes this activity from signInHelper.
        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_settings);
        settingsFragment.signInHelper = new ActionCallback(this, 18);
    }
}
