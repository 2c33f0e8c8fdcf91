/*
 * Keeps the size seek bar in step with text typed in SizeDialogFragment, saves each value that
 * parses as a scale, and then refreshes the overlay.
 */
package app.floating;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

import luo.floatingwindow.FloatWindowService;

public final class SizeTextWatcher implements TextWatcher {

    public final SizeDialogFragment dialog;

    public final SeekBar seekBar;

    public final boolean speedLimit;

    public final EditText editText;


    // speedLimit = false
    public SizeTextWatcher(SizeDialogFragment sizeDialogFragment, SeekBar seekBar, EditText editText) {
        this.dialog = sizeDialogFragment;
        this.seekBar = seekBar;
        this.speedLimit = false;
        this.editText = editText;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        try {
            // Typing 120 moves the bar to 70, which undoes the dialog's 50 shift; this progress is
            // set from code, so SizeSeekBarListener does not save it.
            this.seekBar.setProgress(Integer.parseInt(editable.toString()) - 50);
        } catch (NumberFormatException e) {
            // Text that is empty or not an integer, such as 12.5, puts the bar at 50, which reads
            // as 100%.
            this.seekBar.setProgress(50);
        }
        try {
            // The text is parsed again as a float, so 12.5, which failed above, still saves as
            // scale 0.125, while empty text saves nothing.
            float scale = Float.parseFloat(this.editText.getText().toString()) / 100.0f;
            this.dialog.saveSize(speedLimit, scale);
            FloatWindowService.refreshFromPreferences(this.dialog.getActivity());
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
