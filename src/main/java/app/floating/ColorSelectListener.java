/*
 * Applies a color picked in a color picker to one of two screens, chosen by mode. Mode 0 saves it
 * as the floating speedometer color, refreshes the overlay and updates the setup fragment's label.
 * Any other mode hands it to the settings fragment's custom color button. Each branch casts the
 * stored click listener to the type it needs, so the object passed in must match the mode.
 */
package app.floating;

import android.preference.PreferenceManager;
import android.view.View;

import app.common.ColorSelectedListener;
import luo.floatingwindow.FloatWindowService;
import luo.floatingwindow.SetupFloatSpeedFragment;
import luo.speedometergps.fragment.SettingsFragment;

public final class ColorSelectListener implements ColorSelectedListener {
    public final int mode;
    public final View.OnClickListener clickListener;

    public ColorSelectListener(int mode, View.OnClickListener onClickListener) {
        this.mode = mode;
        this.clickListener = onClickListener;
    }

    @Override
    public final void onColorSelected(int color) {
        switch (mode) {
            case 0:
                // Mode 0 expects the FloatSpeedClickListener that opened the picker; any other
                // type here throws ClassCastException.
                SetupFloatSpeedFragment fragment = ((FloatSpeedClickListener) clickListener).fragment;
                PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit().putInt("pref_speed_color", color).apply();
                FloatWindowService.refreshFromPreferences(fragment.getContext());
                fragment.colorText.setTextColor(color);
                // Upper-casing the whole string also turns the prefix into 0X, so red, 0xFFFF0000,
                // shows as 0XFFFF0000.
                fragment.colorText.setText(("0x" + Integer.toHexString(color)).toUpperCase());
                break;

            default:
                SettingsFragment settingsFragment = (SettingsFragment) clickListener;
                settingsFragment.customColorButton.setColor(color);
                settingsFragment.customColorText.setTextColor(color);
                settingsFragment.customColorText.setText(("0x" + Integer.toHexString(color)).toUpperCase());
                settingsFragment.selectColor(settingsFragment.customColorButton);
                break;
        }
    }
}
