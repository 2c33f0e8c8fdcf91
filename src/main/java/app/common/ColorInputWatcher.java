/*
 * Reacts to edits in a text field in one of two ways chosen by mode. Mode 0 parses the text as a
 * color on every change and pushes it into a ColorPickerView. Any other mode treats target as an
 * OpacityDialogFragment: after each edit it moves the seek bar to the typed number, stores the
 * percent field's number under pref_opacity and refreshes the floating window from preferences.
 */
package app.common;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.FragmentActivity;

import app.floating.OpacityDialogFragment;

import luo.floatingwindow.FloatWindowService;

public final class ColorInputWatcher implements TextWatcher {
    /**
     * 0 selects the color-picker path; any other value selects the opacity path.
     */
    public final int mode;
    public final Object target;

    public ColorInputWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                // Color.parseColor throws on text it cannot read, such as a half-typed value; that
                // is caught and logged, leaving the picker on its previous color.
                try {
                    int color = Color.parseColor(s.toString());
                    ((ColorPickerView) target).setColor(color, false);
                    ((ColorPickerView) target).refresh();
                    ((ColorPickerView) target).invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                return;
            default:
                OpacityDialogFragment od = (OpacityDialogFragment) target;
                try {
                    // Non-numeric text, empty included, sets the seek bar to 100 instead.
                    int progress = Integer.parseInt(s.toString());
                    od.seekBar.setProgress(progress);
                } catch (NumberFormatException e) {
                    od.seekBar.setProgress(100);
                }
                try {
                    FragmentActivity appCompatActivity = od.getActivity();
                    // The stored value is read again from percentEdit rather than from s; if it
                    // does not parse, nothing is saved and the window is not refreshed.
                    int progress = Integer.parseInt(od.percentEdit.getText().toString());
                    PreferenceManager.getDefaultSharedPreferences(appCompatActivity).edit()
                            .putInt("pref_opacity", progress).apply();
                    FloatWindowService.refreshFromPreferences(od.getActivity());
                } catch (NumberFormatException e) {
                    return;
                }
        }
    }
}
