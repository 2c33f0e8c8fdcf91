/*
 * Shows the size or opacity percent on the floating speedometer setup screen: mode 0 writes
 * sizeText and any other mode writes opacityText. showPercent echoes a value the slider already
 * has, while refreshPercent reads the saved value again.
 */
package app.floating;

import app.common.AppUtils;
import luo.floatingwindow.SetupFloatSpeedFragment;

public final class FloatSpeedTextUpdater implements CompletionListener {
    public final int mode;
    public final SetupFloatSpeedFragment fragment;

    public FloatSpeedTextUpdater(SetupFloatSpeedFragment setupFloatSpeedFragment, int mode) {
        this.mode = mode;
        this.fragment = setupFloatSpeedFragment;
    }

    public final void showPercent(String percent) {
        switch (mode) {
            case 0:
                // percent is already a percent string, so "120" becomes "120%".
                fragment.sizeText.setText(percent + '%');
                return;
            default:
                fragment.opacityText.setText(percent + '%');
                return;
        }
    }

    @Override // app.floating.CompletionListener
    public final void refreshPercent() {
        switch (mode) {
            case 0:
                // The saved size is a scale factor, so 1.25 shows as 125%, and the int cast drops
                // any fraction.
                fragment.sizeText.setText(String.valueOf((int) (AppUtils.getSpeedometerSize(fragment.getContext()) * 100.0f)) + '%');
                return;
            default:
                // Opacity is already stored as a whole percent, so it is shown without scaling.
                fragment.opacityText.setText(String.valueOf(AppUtils.getOpacity(fragment.getContext())) + '%');
                return;
        }
    }
}
