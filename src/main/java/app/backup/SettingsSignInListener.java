/*
 * Callbacks from the settings screen's speed alert switch, speed limit bar and Google sign-in
 * flow, each writing straight into the SettingsFragment's mode object and views. The
 * settings-change and sync callbacks do nothing.
 */
package app.backup;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.settings.SettingsChangeListener;
import app.ui.OnSwitchChangedListener;
import app.ui.SpeedLimitListener;
import app.ui.signin.SignInCallback;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

public final class SettingsSignInListener implements OnSwitchChangedListener, SpeedLimitListener, SignInCallback, SettingsChangeListener {
    public final SettingsFragment settingsFragment;

    public SettingsSignInListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    /**
     * Stores speedAlertMode. The speed limit bar is enabled only while it is on.
     */
    public final void onSpeedAlertChanged(boolean isChecked) {
        settingsFragment.speedViewMode.speedAlertMode = isChecked;
        // The switch is recolored with the current mode color whenever it flips.
        settingsFragment.setSwitchColors(settingsFragment.speedLimitSwitch, settingsFragment.speedViewMode.modeColor);
        settingsFragment.speedLimitBar.setEnabled(isChecked);
        settingsFragment.updateLimitTextColor(isChecked);
    }

    public final void onSpeedChanged(float speedLimit) {
        settingsFragment.speedViewMode.limitSpeed = speedLimit;
        // The cast truncates toward zero, so 57.9 shows as 57 followed by a space and the unit.
        String limit = ((int) speedLimit) + " " + settingsFragment.speedUnit;
        settingsFragment.speedLimitValueText.setText(limit);
    }

    @Override
    public final void onSignInSucceeded(GoogleSignInAccount account) {
        settingsFragment.userEmailText.setText(account.getEmail());
        settingsFragment.userEmailText.setVisibility(View.VISIBLE);
        String signOut = settingsFragment.getContext().getString(R.string.sign_out);
        // The label is the sign_out text, two spaces, then the account's display name in double
        // quotes.
        String sign = signOut + "  \"" + account.getDisplayName() + "\"";
        settingsFragment.signInButton.setText(sign);
    }

    @Override
    public final void onSettingsChanged() {

    }

    @Override
    public final void onSyncFinished() {

    }

    @Override
    public final void onSetupFailed() {

    }

    @Override
    public final void onSetupSucceeded() {
        // Setup success and sign-in failure both return the screen to its signed-out look: an
        // empty, hidden email and the sign_in label.
        settingsFragment.userEmailText.setText("");
        settingsFragment.userEmailText.setVisibility(View.GONE);
        settingsFragment.signInButton.setText(R.string.sign_in);
    }

    @Override
    public final void onSignInFailed() {
        settingsFragment.userEmailText.setText("");
        settingsFragment.userEmailText.setVisibility(View.GONE);
        settingsFragment.signInButton.setText(R.string.sign_in);
    }

    @Override
    public final void onSyncIdle() {

    }
}
