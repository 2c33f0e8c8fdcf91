package app.backup;

import android.content.DialogInterface;

import luo.customview.ColorSelectButton;
import luo.speedometergps.fragment.SettingsFragment;

/**
 * Cancel button of the color dialog (SettingsFragment wires it as the negative button). It puts
 * the custom color from before the dialog back in the settings and on the custom button, then
 * selects the given button.
 */
public final class ColorConfirmListener implements DialogInterface.OnClickListener {
    public final int originalColor;
    public final SettingsFragment settingsFragment;
    public final ColorSelectButton previousButton;

    public ColorConfirmListener(SettingsFragment settingsFragment, int originalColor, ColorSelectButton previousButton) {
        this.settingsFragment = settingsFragment;
        this.originalColor = originalColor;
        this.previousButton = previousButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        settingsFragment.speedViewMode.modeCustomColor = originalColor;
        settingsFragment.customColorButton.setColor(originalColor);
        settingsFragment.customColorText.setTextColor(originalColor);
        // The whole string is uppercased, prefix included, so -16711936 shows as 0XFF00FF00.
        settingsFragment.customColorText.setText(("0x" + Integer.toHexString(originalColor)).toUpperCase());
        settingsFragment.selectColor(previousButton);
    }
}
