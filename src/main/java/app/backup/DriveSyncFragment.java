package app.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;
import app.common.ViewClickListener;
import app.drive.DriveService;
import luo.customview.HookIcon;
import luo.speedviewgps.R;

/**
 * Backup screen for Google Drive. It keeps the views that the upload callbacks write to.
 */
public class DriveSyncFragment extends Fragment {
    public TextView fileNameView;
    public TextView fileCountView;
    public HookIcon progressIcon;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_backup_google_drive, container, false);
        fileNameView = view.findViewById(R.id.tv_file_name);
        fileCountView = view.findViewById(R.id.tv_file_count);
        progressIcon = view.findViewById(R.id.progress_complete);
        ImageButton backupButton = view.findViewById(R.id.ib_backup);
        backupButton.setOnClickListener(new ViewClickListener(this, inflater, 4));
        return view;
    }

    /**
     * Backup button (ViewClickListener case 4): opens a progress dialog that cannot be cancelled,
     * then either uploads the GPX folder on a background thread or reports that there is nothing
     * to back up.
     */
    public final void backup(ViewClickListener listener, LayoutInflater inflater, View v) {
        // Repeated taps on the same view are ignored, so a second upload is not started.
        if (AppUtils.checkRepeatedTap(v.getId())) return;
        View dialogView = inflater.inflate(R.layout.dialog_backup_android_q, null);
        TextView databaseView = dialogView.findViewById(R.id.tv_database);
        TextView fileView = dialogView.findViewById(R.id.tv_file);
        NumberProgressBar progressBar = dialogView.findViewById(R.id.number_progress_bar);
        progressBar.setMax(100);
        ProgressBar dialogProgressBar = dialogView.findViewById(R.id.pb_dialog);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        progressIcon.setVisibility(View.INVISIBLE);
        String sourceFolderPath = AppUtils.getDataDirPath(getContext()) + getString(R.string.app_folder) + File.separator + getString(R.string.gpx_folder);
        // With no GPX folder, show zero counts and a full bar, make the dialog dismissable and
        // show the done icon. No thread is started.
        if (!AppUtils.fileExists(sourceFolderPath)) {
            fileCountView.setText("0/0");
            fileNameView.setText("N/A");
            fileView.setText("0");
            databaseView.setText("0");
            progressBar.setProgress(100);
            dialogProgressBar.setVisibility(View.INVISIBLE);
            dialog.setCancelable(true);
            progressIcon.setVisibility(View.VISIBLE);
            progressIcon.startAnimation();
            return;
        }
        new Thread(new ProgressDialogHolder(listener, sourceFolderPath, databaseView, fileView, dialogProgressBar, progressBar, dialog, 2)).start();
    }

    /**
     * Uploads the file named files[index] into the folders parentIds; the listener then starts
     * the next one. Past the last file the run ends: the screen shows how many were uploaded, the
     * dialog closes and the completion icon plays. A name such as "2024-05-01_08-30-00.gpx" is
     * found in the yyyy/MM sub folder of the GPX folder, where the app keeps its tracks.
     */
    public static void uploadFileAt(DriveSyncFragment fragment, Context context, DriveService driveService, ArrayList files, int index, List<String> parentIds, CountingCallback callback) {
        ProgressDialogHolder holder = (ProgressDialogHolder) ((DriveResultListener) callback.listener).owner.worker;
        if (index >= files.size()) {
            fragment.fileCountView.setText(callback.completed[0] + "/" + callback.total);
            holder.dialog.setCancelable(true);
            holder.progressView.setVisibility(View.GONE);
            holder.dialog.dismiss();
            fragment.progressIcon.setVisibility(View.VISIBLE);
            fragment.progressIcon.startAnimation();
            return;
        }
        String name = (String) files.get(index);
        String folder = holder.path + File.separator;
        if (name.length() >= 7) {
            folder = folder + name.substring(0, 4) + File.separator + name.substring(5, 7) + File.separator;
        }
        UploadResultListener listener = new UploadResultListener(fragment, context, driveService, files, index, parentIds, callback);
        driveService.uploadFile(new File(folder + name), name, parentIds)
                .addOnSuccessListener(listener)
                .addOnFailureListener(listener)
                .addOnCompleteListener(listener);
    }
}
