/*
 * A dialog that sets the floating speedometer's opacity as a whole percent, using an edit box and
 * a seek bar that both start from the saved value. OpacitySeekBarListener saves and applies each
 * slider move at once, and mirrors it into the edit box and, when updateListener is set, into the
 * setup screen's label. The edit box has its own watcher. OK only closes the dialog, because
 * values are already saved, and Cancel is handled by ActionClickListener.
 */
package app.floating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.common.ColorInputWatcher;
import app.common.AppUtils;
import app.ui.ActionClickListener;
import luo.speedviewgps.R;

public class OpacityDialogFragment extends DialogFragment {
    public static final int defaultValue = 0;
    public TextView percentText;
    public EditText percentEdit;
    public SeekBar seekBar;
    /**
     * This is the saved opacity, captured when the dialog opens and before any edits.
     */
    public int opacity;
    public CompletionListener updateListener;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_floatview_opacity, null, false);
        percentText = view.findViewById(R.id.text_percent);
        percentEdit = view.findViewById(R.id.edittext_percent);
        seekBar = view.findViewById(R.id.seekbar_percent);
        opacity = AppUtils.getOpacity(getActivity());
        percentText.setText("%");
        percentEdit.setText(String.valueOf(AppUtils.getOpacity(getActivity())));
        percentEdit.addTextChangedListener(new ColorInputWatcher(this, 1));
        // Progress equals the percent with no offset, unlike the size dialog, which shifts its bar
        // by 50.
        seekBar.setProgress(AppUtils.getOpacity(getActivity()));
        seekBar.setOnSeekBarChangeListener(new OpacitySeekBarListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setTitle(R.string.transparency).setNegativeButton(android.R.string.cancel, new ActionClickListener(this, 1)).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
