/*
 * Starts a local backup of the GPX folder when the backup button is tapped. onClick shows a
 * non-cancelable dialog with a spinner and a percentage bar, hides the completion icon and builds
 * the source folder path from the app data directory. If that folder is missing, it fills in zero
 * counts, fills the bar and turns cancel and the icon back on right away. Otherwise a
 * ProgressDialogHolder on a new thread receives the path, the dialog views and the dialog itself.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import app.common.AppUtils;
import luo.customview.HookIcon;
import luo.speedviewgps.R;

public final class BackupClickListener implements View.OnClickListener {
    /**
     * The icon and the two text views belong to the fragment's own layout, not the dialog, so they
     * can show results on the screen behind the dialog.
     */
    public final BackupFragment fragment;
    public final LayoutInflater inflater;
    public final HookIcon icon;
    public final TextView fileCountView;
    public final TextView fileNameView;

    public BackupClickListener(BackupFragment fragment, LayoutInflater inflater, HookIcon icon, TextView fileCountView, TextView fileNameView) {
        this.fragment = fragment;
        this.inflater = inflater;
        this.icon = icon;
        this.fileCountView = fileCountView;
        this.fileNameView = fileNameView;
    }

    @Override
    public final void onClick(View v) {
        // A repeated tap returns before any dialog is created.
        if (AppUtils.isRepeatedTap(v.getId())) return;
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_backup_android_q, null);
        final TextView databaseView = dialogView.findViewById(R.id.tv_database);
        final TextView fileView = dialogView.findViewById(R.id.tv_file);
        final NumberProgressBar progressBar = dialogView.findViewById(R.id.number_progress_bar);
        // Progress is in percent, where 100 means done; the missing-folder path sets it straight
        // to 100.
        progressBar.setMax(100);
        final ProgressBar dialogProgressBar = dialogView.findViewById(R.id.pb_dialog);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getContext());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Hidden first so an earlier completion mark is not visible during the new run.
        icon.setVisibility(View.INVISIBLE);
        String dataPath = AppUtils.getDataDirPath(fragment.getContext());
        // dataPath is joined to the app folder name with no separator added here; only the gpx
        // folder name gets File.separator in front.
        final String sourceFolderPath = dataPath + fragment.getString(R.string.app_folder) + File.separator + fragment.getString(R.string.gpx_folder);


        if (!AppUtils.fileExists(sourceFolderPath)) {
            fileCountView.setText("0/0");
            fileNameView.setText("N/A");
            fileView.setText("0");
            databaseView.setText("0");
            progressBar.setProgress(100);
            dialogProgressBar.setVisibility(View.INVISIBLE);
            dialog.setCancelable(true);
            icon.setVisibility(View.VISIBLE);
            icon.startAnimation();
            return;
        }
        // Work moves off the main thread here, and the dialog is handed over still non-cancelable.
        new Thread(new ProgressDialogHolder(this, sourceFolderPath, databaseView, fileView, dialogProgressBar, progressBar, dialog, 1)).start();
    }
}
