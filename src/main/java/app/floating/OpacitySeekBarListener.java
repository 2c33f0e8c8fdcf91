package app.floating;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import luo.floatingwindow.FloatWindowService;

/**
 * Saves opacity live while the user drags, and refreshes the overlay on every step.
 */
public final class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final OpacityDialogFragment fragment;

    public OpacitySeekBarListener(OpacityDialogFragment opacityDialogFragment) {
        fragment = opacityDialogFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        OpacityDialogFragment opacityDialogFragment = fragment;
        // Only user drags are handled, so programmatic setProgress calls cannot trigger a save.
        if (z) {
            String valueOf = String.valueOf(i);
            opacityDialogFragment.percentEdit.setText(valueOf);
            CompletionListener completionListener = opacityDialogFragment.updateListener;
            if (completionListener != null) {
                ((FloatSpeedTextUpdater) completionListener).showPercent(valueOf);
            }
            try {
                FragmentActivity activity = opacityDialogFragment.getActivity();
                // The value is read back from the edit field just filled in. A parse failure skips
                // the save and the refresh.
                int intValue = Integer.parseInt(opacityDialogFragment.percentEdit.getText().toString());
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("pref_opacity", intValue).apply();
                FloatWindowService.refreshFromPreferences(opacityDialogFragment.getActivity());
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
