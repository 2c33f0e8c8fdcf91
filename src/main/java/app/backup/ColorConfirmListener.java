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
    public final int selectedColor;
    public final SettingsFragment settingsFragment;
    public final ColorSelectButton colorButton;

    public ColorConfirmListener(SettingsFragment settingsFragment, int selectedColor, ColorSelectButton colorSelectButton) {
        this.settingsFragment = settingsFragment;
        this.selectedColor = selectedColor;
        this.colorButton = colorSelectButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        settingsFragment.speedViewMode.modeCustomColor = selectedColor;
        settingsFragment.customColorButton.setColor(selectedColor);
        settingsFragment.customColorText.setTextColor(selectedColor);
        // The whole string is uppercased, prefix included, so -16711936 shows as 0XFF00FF00.
        settingsFragment.customColorText.setText(("0x" + Integer.toHexString(selectedColor)).toUpperCase());
        settingsFragment.selectColor(colorButton);
    }
}
