/*
 * A dialog for the floating speedometer's size, shown as a percent of a stored scale factor. The
 * edit box and the seek bar start from the saved scale. SizeTextWatcher and SizeSeekBarListener
 * each save through saveSize and refresh the overlay as values change, so OK only closes the
 * dialog. Both of those listeners pass false to saveSize, so this dialog writes
 * pref_speedometer_size.
 */
package app.floating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.common.AppUtils;
import app.ui.ActionClickListener;
import luo.speedviewgps.R;

public class SizeDialogFragment extends DialogFragment {
    public static final int defaultValue = 0;
    public CompletionListener updateListener;
    public TextView percentText;
    public EditText percentEdit;
    public SeekBar seekBar;
    /**
     * This is the scale at the moment the dialog opened, before any edits.
     */
    public float scale;

    public final float getScale() {
        return AppUtils.getSpeedometerSize(getActivity());
    }

    /**
     * Stores the scale as a float factor, 1.0 for 100%, under the speed-limit key when the flag is
     * true and under the speedometer key otherwise.
     */
    public final void saveSize(boolean speedLimit, float scale) {
        if (speedLimit) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("pref_speedlimit_size", scale).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("pref_speedometer_size", scale).apply();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_floatview_size, null, false);
        percentText = view.findViewById(R.id.text_percent_speedometer);
        percentEdit = view.findViewById(R.id.edittext_percent_speedometer);
        seekBar = view.findViewById(R.id.seekbar_percent_speedometer);
        scale = getScale();
        percentText.setText("%");
        percentEdit.setText(String.valueOf((int) (getScale() * 100.0f)));
        // The watcher is added after the initial text is set, so filling the box does not trigger
        // a save or a refresh.
        percentEdit.addTextChangedListener(new SizeTextWatcher(this, seekBar, percentEdit));
        // The bar is shifted by 50, so progress 0 means 50%; a scale of 1.2 shows 120 in the box
        // and puts the bar at progress 70.
        seekBar.setProgress(((int) (getScale() * 100.0f)) - 50);
        seekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this, percentEdit));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setTitle(R.string.size).setNegativeButton(android.R.string.cancel, new ActionClickListener(this, 2)).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
