/*
 * Saves the state of the setup screen's background switch under
 * float_speed_with_background_running each time the switch is toggled.
 */
package app.floating;

import android.widget.CompoundButton;

import app.common.AppUtils;
import luo.floatingwindow.SetupFloatSpeedFragment;

public final class SpeedBackgroundCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SetupFloatSpeedFragment fragment;

    public SpeedBackgroundCheckListener(SetupFloatSpeedFragment setupFloatSpeedFragment) {
        this.fragment = setupFloatSpeedFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isShowBackground) {
        // apply updates the in-memory value at once and returns before the write reaches disk.
        AppUtils.getPrefsEditor(this.fragment.getContext()).putBoolean("float_speed_with_background_running", isShowBackground).apply();
    }
}
