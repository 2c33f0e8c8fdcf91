/*
 * Saves the opacity while the user drags the seek bar in OpacityDialogFragment. Each move is
 * mirrored into the edit box and, if set, the setup screen's label, and then FloatWindowService is
 * asked to reload preferences so the overlay changes at once.
 */
package app.floating;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import luo.floatingwindow.FloatWindowService;

public final class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final OpacityDialogFragment fragment;

    public OpacitySeekBarListener(OpacityDialogFragment opacityDialogFragment) {
        fragment = opacityDialogFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress made in code pass false, so values set that way are not saved again
        // here.
        if (fromUser) {
            String percent = String.valueOf(progress);
            fragment.percentEdit.setText(percent);
            CompletionListener completionListener = fragment.updateListener;
            if (completionListener != null) {
                ((FloatSpeedTextUpdater) completionListener).showPercent(percent);
            }
            try {
                FragmentActivity activity = fragment.getActivity();
                // The value is parsed again from the edit box that was just written, so a
                // non-numeric result skips the save instead of crashing.
                int opacity = Integer.parseInt(fragment.percentEdit.getText().toString());
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("pref_opacity", opacity).apply();
                FloatWindowService.refreshFromPreferences(fragment.getActivity());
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
