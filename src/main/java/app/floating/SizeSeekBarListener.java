/*
 * Turns user drags on the size seek bar into a percent and shows it in the edit box and, if set,
 * in the setup screen's label. It then saves the scale and refreshes the overlay.
 */
package app.floating;

import android.widget.EditText;
import android.widget.SeekBar;

import luo.floatingwindow.FloatWindowService;

public final class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SizeDialogFragment dialog;
    public final boolean speedLimit;

    public final EditText editText;

    public SizeSeekBarListener(SizeDialogFragment dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
        // This is always false here, so saveSize writes the speedometer size.
        this.speedLimit = false;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Adds back the 50 shift: progress 70 gives 120, which is saved as scale 1.2.
            String percent = String.valueOf(progress + 50);
            // Setting the text also fires SizeTextWatcher, which sets the progress from code, so
            // fromUser is false and this method does nothing more, and which also saves the size.
            this.editText.setText(percent);
            CompletionListener completionListener = this.dialog.updateListener;
            if (completionListener != null) {
                ((FloatSpeedTextUpdater) completionListener).showPercent(percent);
            }
            try {
                this.dialog.saveSize(this.speedLimit, (Float.parseFloat(this.editText.getText().toString()) / 100.0f));
                FloatWindowService.refreshFromPreferences(this.dialog.getActivity());
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
