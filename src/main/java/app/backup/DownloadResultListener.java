/*
 * Counts each Drive restore download as done or failed and refreshes the screen after each one;
 * the success and failed arrays live in the DownloadCallback shared by every listener of the run.
 */
package app.backup;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.common.BackClickListener;
import app.transfer.DownloadCallback;

/**
 * Counts the download of file i of a Drive restore as done (a file id came back) or failed, and
 * shows the counts.
 */
public final class DownloadResultListener implements OnSuccessListener<String>, OnFailureListener {
    public final DownloadCallback progress;
    public final Pair<String, String> pair;

    public DownloadResultListener(DownloadCallback progress, int index, Pair<String, String> pair) {
        this.progress = progress;
        this.pair = pair;
    }

    @Override
    public final void onSuccess(String fileId) {
        // DownloadFileTask gives null when the download threw.
        if (fileId != null) {
            progress.success[0]++;
        } else {
            progress.failed[0]++;
        }
        showProgress();
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        progress.failed[0]++;
        showProgress();
    }

    public final void showProgress() {
        // Reaches the views through progress.caller, its folder query's RestoreTask and that
        // task's BackClickListener owner; each cast assumes a restore from Drive.
        RestoreTask task = (RestoreTask) ((QueryFilesCallback) progress.caller).folderQuery.worker;
        RestoreDriveFragment fragment = (RestoreDriveFragment) ((BackClickListener) task.owner).target;
        // Example: 3 successes and 1 failure with max 10 give done 4, shown as "4/10" and 40 on
        // the bar, while the dialog count shows only the 3 successes.
        int done = progress.success[0] + progress.failed[0];
        new FileProgressTask(fragment.fileCountView, fragment.fileNameView, null, task.numberProgressBar, done, progress.max, pair.first).run();
        task.databaseView.setText("" + progress.success[0]);
    }
}
