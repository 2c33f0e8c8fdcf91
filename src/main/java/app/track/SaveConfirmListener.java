/*
 * Runs when the user confirms the save dialog. It resolves the title into the public field title,
 * stores the chosen vehicle under "last_save_vehicle" in the default shared preferences, and shows
 * a spinner that cannot be cancelled. It then starts an ExcelExportTask in mode 2 on a new thread
 * and passes itself, so the task gets the model, the title and the settings.
 */
package app.track;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputEditText;

import app.map.ExcelExportTask;
import app.settings.AppSettings;
import luo.speedviewgps.R;

/**
 * Confirm button of the save dialog: takes the typed title (or the default one), remembers the
 * chosen vehicle and saves the track on a worker thread behind a spinner.
 */
public final class SaveConfirmListener implements DialogInterface.OnClickListener {

    public final TrackSaveModel model;

    public final TextInputEditText titleInput;

    public final String defaultTitle;

    public final AppSettings settings;

    /**
     * Null until the first click, and set before the export thread starts.
     */
    public String title;

    public SaveConfirmListener(final TrackSaveModel aModel, final TextInputEditText aTitleInput, final String aDefaultTitle, final AppSettings aSettings) {

        model = aModel;
        titleInput = aTitleInput;
        defaultTitle = aDefaultTitle;
        settings = aSettings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {

        // A null Editable counts as empty, and the text is trimmed, so input of "   " falls back
        // to defaultTitle.
        title = titleInput.getText() == null ? "" : titleInput.getText().toString().trim();
        if (title.isEmpty()) {
            title = defaultTitle;
        }

        // apply() writes the preference in the background and does not block the dialog callback.
        PreferenceManager.getDefaultSharedPreferences(model.context).edit().putString("last_save_vehicle", model.vehicle).apply();

        ProgressDialog progressDialog = new ProgressDialog(model.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(model.context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The title is assigned above before the thread starts, so the task always sees the final
        // value.
        new Thread(new ExcelExportTask(this, progressDialog, 2)).start();
    }
}
