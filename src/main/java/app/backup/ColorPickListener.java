/*
 * Color picker callback for the settings screen. It prints the current state to standard output,
 * and when the picked color equals the custom color saved before the picker opened, it moves the
 * selection back to the custom button.
 */
package app.backup;

import luo.customview.ColorSelectButton;
import luo.speedometergps.fragment.SettingsFragment;

public final class ColorPickListener implements app.color.ColorPickListener {
    public final SettingsFragment settingsFragment;
    public final int originalColor;

    public ColorPickListener(SettingsFragment settingsFragment, int originalColor) {
        this.settingsFragment = settingsFragment;
        this.originalColor = originalColor;
    }

    @Override
    public final void onColorPicked(int selectedColor) {
        System.out.println("currentButtonColor=" + settingsFragment.selectedColorButton.toString());
        System.out.println("buttonColorCustom=" + settingsFragment.customColorButton.toString());
        System.out.println("preColorCustom=0x" + Integer.toHexString(originalColor).toUpperCase());
        System.out.println("selectedColor=0x" + Integer.toHexString(selectedColor).toUpperCase());
        ColorSelectButton currentButton = settingsFragment.selectedColorButton;
        ColorSelectButton customButton = settingsFragment.customColorButton;
        // The buttons are compared by reference. Nothing happens when the custom button is already
        // selected or a different color was picked; original 0xFF00FF00 and pick 0xFF00FF00
        // selects custom.
        if (currentButton != customButton && originalColor == selectedColor) {
            // Picking the previous custom color again selects the custom button
            settingsFragment.selectColor(customButton);
        }
    }
}
