/*
 * Reacts to the Drive lookup of the app folder by name and chooses the next Drive call. In kind 0
 * (backup), a missing folder is created and a found one has its files listed, with
 * DriveResultListener handling either result. In kind 1 (restore), a missing folder ends with a
 * no-backup message, and a found one has its name and id pairs listed for QueryFilesCallback. Each
 * call runs on the DriveService executor and reports back through a TaskCompletionSource. Its task
 * listeners are added without an executor, so they run on the main thread, where the views are
 * touched.
 */
package app.backup;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.common.ViewClickListener;
import app.drive.CreateFolderTask;
import app.drive.DriveService;
import app.drive.ListFilePairsTask;
import app.drive.ListFilesTask;
import luo.speedviewgps.R;

/**
 * Drive folder query listener: kind 0 (backup) and kind 1 (restore). worker is the
 * ProgressDialogHolder or RestoreTask that asked, folderIds is the folder id list, service is the
 * DriveService, localFiles is the local files, and folderName is the folder name.
 */
public final class HttpRequestBuilder implements OnSuccessListener {
    /**
     * Fixed by the constructor used, 0 for the backup worker and 1 for the restore worker; it
     * selects the branch in onFilesListed.
     */
    public final int kind;
    /**
     * A list of folder ids shared with the listeners; this class reads only index 0.
     */
    public Object folderIds;
    /**
     * Used as the name of the folder created when none exists. Backup fixes it to
     * app.speedviewgps, and restore takes it from the caller.
     */
    public String folderName;
    public Object localFiles;
    public Object worker;
    public Object service;

    public HttpRequestBuilder(ProgressDialogHolder progressDialogHolder, ArrayList remoteParentFolderId, DriveService driveService, ArrayList localFiles) {
        kind = 0;
        this.worker = progressDialogHolder;
        this.folderIds = remoteParentFolderId;
        this.service = driveService;
        folderName = "app.speedviewgps";
        this.localFiles = localFiles;
    }

    public HttpRequestBuilder(RestoreTask restoreTask, ArrayList remoteParentFolderId, DriveService driveService, ArrayList localFiles, String appFolder) {
        kind = 1;
        this.worker = restoreTask;
        this.folderIds = remoteParentFolderId;
        this.service = driveService;
        this.localFiles = localFiles;
        folderName = appFolder;
    }

    @Override
    public final void onSuccess(Object object) {
        // Both kinds take the same path; the cast throws ClassCastException if the task result is
        // not a FileList.
        switch (kind) {
            case 0 -> onFilesListed((FileList) object);
            default -> onFilesListed((FileList) object);
        }
    }

    public final void onFilesListed(FileList fileList) {
        switch (kind) {
            case 0 -> {
                AppUtils.logDebug("HttpRequestBuilder", "queryFoldersByName=onSuccess");
                // A null list means the lookup gave no answer, so the dialog is released with a
                // network toast before anything else happens.
                if (fileList == null) {
                    // Failed to query folders from google drive
                    ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) worker;
                    progressDialogHolder.dialog.setCancelable(true);
                    progressDialogHolder.dialog.dismiss();
                    AppUtils.showToastText(((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).getContext(), "0:Check network : queryFoldersByName", Toast.LENGTH_LONG);
                    return;
                }
                // Only the first match is used: if two folders have that name, the id of the one
                // listed first goes into folderIds.
                if (fileList.getFiles() != null && fileList.getFiles().size() > 0) {
                    // Found existing App folder in google drive
                    ((List<String>) folderIds).add(fileList.getFiles().get(0).getId());
                    AppUtils.logDebug("HttpRequestBuilder", "remoteParentFolderId=" + ((List<String>) folderIds).get(0));
                }
                // Checks the list rather than the lookup result, so an id already in folderIds
                // skips folder creation.
                if (((List<String>) folderIds).size() == 0) {
                    // Create a new App folder in google drive
                    DriveService driveService = (DriveService) service;
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    // The task result, the new folder id, reaches DriveResultListener mode 1, and
                    // an exception reaches mode 0.
                    driveService.executor.execute(new CreateFolderTask(driveService, folderName, source));
                    source.getTask()
                            .addOnSuccessListener(new DriveResultListener(this, 1))
                            .addOnFailureListener(new DriveResultListener(this, 0));
                    return;
                }
                // Query the files already in the App folder
                DriveService driveService = (DriveService) service;
                TaskCompletionSource source = new TaskCompletionSource<>();
                // Lists the folder at index 0; DriveResultListener mode 3 expects the result as a
                // list of file names.
                driveService.executor.execute(new ListFilesTask(driveService, ((List<String>) folderIds).get(0), source));
                source.getTask()
                        .addOnSuccessListener(new DriveResultListener(this, 3))
                        .addOnFailureListener(new DriveResultListener(this, 2));
            }
            default -> {
                AppUtils.logDebug("HttpRequestBuilder", "queryFoldersByName=onSuccess");
                if (fileList == null) {
                    // Failed to query folders from google drive
                    RestoreTask progressDialogHolder = (RestoreTask) worker;
                    progressDialogHolder.dialog.setCancelable(true);
                    progressDialogHolder.dialog.dismiss();
                    AppUtils.showToastText(((RestoreDriveFragment) ((BackClickListener) progressDialogHolder.owner).target).getContext(), "0:Check network : queryFoldersByName", Toast.LENGTH_LONG);
                    return;
                }
                if (fileList.getFiles() != null && fileList.getFiles().size() > 0) {
                    // Found existing App folder in google drive
                    ((List<String>) folderIds).add(fileList.getFiles().get(0).getId());
                    AppUtils.logDebug("HttpRequestBuilder", "remoteParentFolderId=" + ((List<String>) folderIds).get(0));
                }
                // For restore, an absent folder is not an error: the spinner is hidden, the dialog
                // closed, and the completion icon animated next to the no_backup_found text.
                if (((List<String>) folderIds).size() == 0) {
                    // No App folder found in google drive
                    RestoreTask progressDialogHolder = (RestoreTask) worker;
                    progressDialogHolder.dialog.setCancelable(true);
                    progressDialogHolder.spinner.setVisibility(View.GONE);
                    progressDialogHolder.dialog.dismiss();
                    ((RestoreDriveFragment) ((BackClickListener) progressDialogHolder.owner).target).progressIcon.setVisibility(View.VISIBLE);
                    ((RestoreDriveFragment) ((BackClickListener) progressDialogHolder.owner).target).progressIcon.startAnimation();
                    ((RestoreDriveFragment) ((BackClickListener) progressDialogHolder.owner).target).fileCountView.setText(R.string.no_backup_found);
                    return;
                }
                // List the files in the App folder
                DriveService driveService = (DriveService) service;
                TaskCompletionSource source = new TaskCompletionSource<>();
                // ListFilePairsTask feeds QueryFilesCallback, which is registered for both success
                // and failure and handles both outcomes itself.
                driveService.executor.execute(new ListFilePairsTask(driveService, ((List<String>) folderIds).get(0), source));
                source.getTask()
                        .addOnSuccessListener(new QueryFilesCallback(this))
                        .addOnFailureListener(new QueryFilesCallback(this));
            }
        }
    }
}
