/*
 * Handles the two Drive calls that follow the folder lookup in HttpRequestBuilder: creating the
 * app folder, and listing the files already in it. HttpRequestBuilder registers modes 1 and 3 as
 * success listeners and modes 0 and 2 as failure listeners. Every failure and every null result
 * closes the progress dialog and shows a toast. A successful result fills the count views and
 * starts uploading the chosen local files from index 0, with a CountingCallback holding fresh
 * counters. The dialog, fragment, service and lists all come from the owner's fields.
 */
package app.backup;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;
import app.common.ViewClickListener;
import app.drive.DriveService;
import luo.speedviewgps.R;

/**
 * Drive backup results. mode picks the branch, as listed below. owner.worker is the
 * ProgressDialogHolder, folderIds is the folder id list, localFiles is the local file list, and
 * service is the DriveService.
 */
public final class DriveResultListener implements OnFailureListener, OnSuccessListener {
    public final int mode;
    /**
     * Shared with HttpRequestBuilder: folderIds and localFiles are the same lists it was built
     * with, and this class adds to or removes from them.
     */
    public final HttpRequestBuilder owner;
    // mode = 0, creating the App folder failed
    // mode = 1, App folder created, then start to upload the files in the backup list
    // mode = 2, querying the files in the App folder failed
    // mode = 3, files queried, then start to upload the files not backed up yet

    public DriveResultListener(HttpRequestBuilder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception e) {
        // Only mode 0 gets its own message; every other mode, in practice 2, reports the failed
        // file query.
        switch (mode) {
            case 0 -> {
                ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) owner.worker;
                progressDialogHolder.dialog.setCancelable(true);
                progressDialogHolder.dialog.dismiss();
                // The toast context comes from the DriveSyncFragment that is the target of the
                // ViewClickListener that created the worker.
                AppUtils.showToastText(((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).getContext(), "2:Create App folder failed", Toast.LENGTH_LONG);
                return;
            }
            default -> {
                ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) owner.worker;
                progressDialogHolder.dialog.setCancelable(true);
                progressDialogHolder.dialog.dismiss();
                AppUtils.showToastText(((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).getContext(),"3:queryFiles files failed", Toast.LENGTH_LONG);
                return;

            }
        }
    }

    @Override
    public final void onSuccess(Object object) {
        switch (mode) {
            case 1 -> {
                String appDirId = (String) object;
                // A null id from the create-folder task is reported as a network problem rather
                // than through onFailure.
                if (appDirId == null) {
                    ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) owner.worker;
                    progressDialogHolder.dialog.setCancelable(true);
                    progressDialogHolder.dialog.dismiss();
                    AppUtils.showToastText(((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).getContext(), "0:Check network : createFolder", Toast.LENGTH_LONG);
                    return;
                }
                ((List<String>) owner.folderIds).add(appDirId);
                ArrayList localeBackupFiles = (ArrayList) owner.localFiles;
                // A new folder holds nothing, so every local file is uploaded; with 4 files the
                // views read 4 and 0/4.
                int totalSize = localeBackupFiles.size();
                // Setup progress dialog
                ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) owner.worker;
                String size = "" + totalSize;
                progressDialogHolder.fileView.setText(size);
                ((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).fileCountView.setText("0/" + size);
                // One-element arrays let CountingCallback change the counts it shares, starting
                // from 0 uploaded and 0 failed.
                final int[] uploadedNum = {0};
                final int[] failedNum = {0};
                DriveSyncFragment fragment = ((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target);
                DriveService driveService = (DriveService) owner.service;
                List<String> folderId = (List<String>) owner.folderIds;
                DriveSyncFragment.uploadFileAt(fragment, fragment.getContext(), driveService, localeBackupFiles, 0, folderId, new CountingCallback(this, uploadedNum, failedNum, totalSize, 0));
                return;
            }
            default -> {
                List<String> backupFileNames = (List<String>) object;
                if (backupFileNames == null) {
                    ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) owner.worker;
                    progressDialogHolder.dialog.setCancelable(true);
                    progressDialogHolder.dialog.dismiss();
                    AppUtils.showToastText(((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).getContext(), "0:Check network : queryFiles", Toast.LENGTH_LONG);
                    return;
                }
                ArrayList localeBackupFiles = (ArrayList) owner.localFiles;
                // Changes the local list in place, dropping each entry equal to a remote name. For
                // example, local a.gpx, b.gpx and c.gpx against remote a.gpx leaves two uploads
                // and shows 0/2.
                localeBackupFiles.removeAll(backupFileNames);
                int totalSize = localeBackupFiles.size();
                // Nothing left to upload counts as success: the no_file_need_to_backup text, the
                // hidden progress view and the animated completion icon take the place of an
                // upload.
                if (totalSize == 0) {
                    ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) owner.worker;
                    ((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).fileCountView.setText(R.string.no_file_need_to_backup);
                    progressDialogHolder.dialog.setCancelable(true);
                    progressDialogHolder.progressView.setVisibility(View.GONE);
                    progressDialogHolder.dialog.dismiss();
                    ((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).progressIcon.setVisibility(View.VISIBLE);
                    ((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).progressIcon.startAnimation();
                    return;
                }
                ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) owner.worker;
                ((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target).fileCountView.setText("0/" + totalSize);
                String size = "" + totalSize;
                progressDialogHolder.fileView.setText(size);
                final int[] uploadedNum = {0};
                final int[] failedNum = {0};
                DriveSyncFragment fragment = ((DriveSyncFragment) ((ViewClickListener) progressDialogHolder.owner).target);
                DriveService driveService = (DriveService) owner.service;
                List<String> folderId = (List<String>) owner.folderIds;
                // CountingCallback mode 1 marks an upload that began after the file query; mode 0
                // marks one from the create-folder branch.
                DriveSyncFragment.uploadFileAt(fragment, fragment.getContext(), driveService, localeBackupFiles, 0, folderId, new CountingCallback(this, uploadedNum, failedNum, totalSize, 1));
            }
        }
    }
}
