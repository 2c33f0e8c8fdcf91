package app.backup;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.settings.SettingsChangeListener;
import app.ui.OnSwitchChangedListener;
import app.ui.SignOutListener;
import app.ui.signin.SignInCallback;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

/**
 * One listener for the settings callbacks. Each method writes straight into the fragment's fields
 * and views. The empty methods ignore their events.
 */
public final class SettingsSignInListener implements OnSwitchChangedListener, SignOutListener, SignInCallback, SettingsChangeListener {
    public final SettingsFragment settingsFragment;

    public SettingsSignInListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    /**
     * Stores alertEnabled. The speed limit view is enabled only while it is on.
     */
    public final void onDriveSyncChanged(boolean isChecked) {
        settingsFragment.settings.alertEnabled = isChecked;
        settingsFragment.setSwitchColors(settingsFragment.alertSwitch, settingsFragment.settings.themeColor);
        settingsFragment.speedLimitView.setEnabled(isChecked);
        settingsFragment.updateLimitTextColor(isChecked);
    }

    public final void onSpeedChanged(float speedLimit) {
        settingsFragment.settings.speedLimit = speedLimit;
        // The cast truncates, so 65.9 shows as 65 followed by the unit.
        String limit = ((int) speedLimit) + " " + settingsFragment.speedUnit;
        settingsFragment.speedLimitText.setText(limit);
    }

    @Override
    public final void onSignInSucceeded(GoogleSignInAccount account) {
        settingsFragment.accountEmailText.setText(account.getEmail());
        settingsFragment.accountEmailText.setVisibility(View.VISIBLE);
        String signOut = settingsFragment.getContext().getString(R.string.sign_out);
        // Sign-out label, two spaces, then the display name in quotes.
        String sign = signOut + "  \"" + account.getDisplayName() + "\"";
        settingsFragment.signInButton.setText(sign);
    }

    @Override
    public final void onSyncFinished() {

    }

    @Override
    public final void onSetupFailed() {

    }

    @Override
    public final void onSetupSucceeded() {
        // Setup success and sign-in failure both restore the signed-out look.
        settingsFragment.accountEmailText.setText("");
        settingsFragment.accountEmailText.setVisibility(View.GONE);
        settingsFragment.signInButton.setText(R.string.sign_in);
    }

    @Override
    public final void onSignInFailed() {
        settingsFragment.accountEmailText.setText("");
        settingsFragment.accountEmailText.setVisibility(View.GONE);
        settingsFragment.signInButton.setText(R.string.sign_in);
    }

    @Override
    public final void onSyncIdle() {

    }
}
