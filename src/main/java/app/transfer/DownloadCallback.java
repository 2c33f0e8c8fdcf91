package app.transfer;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

import app.backup.DialogUpdateTask;
import app.backup.FileProgressTask;
import app.backup.ProgressDialogHolder;
import app.backup.QueryFilesCallback;
import app.backup.RestoreDriveFragment;
import app.backup.RestoreTask;
import app.common.BackClickListener;
import app.common.TaskRunnable;
import app.gpstrack.TrackDatabaseHelper;
import app.host.ChartSelectionListener;

/**
 * State of one Drive restore run: the download folder and the counts of downloaded and failed
 * files out of max. After the last download it imports the files into the app.
 */
public final class DownloadCallback {
    public final QueryFilesCallback caller;
    public final String tmpDir;
    public final int[] success;
    public final int[] failed;
    public final int max;

    public DownloadCallback(QueryFilesCallback caller, String tmpDir, int[] success, int[] failed, int max) {
        this.caller = caller;
        this.tmpDir = tmpDir;
        this.success = success;
        this.failed = failed;
        this.max = max;
    }

    /**
     * Runs on a worker thread (TaskRunnable case 22): imports every GPX file of the download
     * folder, then ends the restore on the main thread.
     */
    public final void importDownloads(TaskRunnable runner) {
        Handler handler = new Handler(Looper.getMainLooper());
        ChartSelectionListener holder = new ChartSelectionListener(runner, 3);
        RestoreTask task = (RestoreTask) caller.folderQuery.worker;
        RestoreDriveFragment fragment = (RestoreDriveFragment) ((BackClickListener) task.owner).target;
        handler.post(new DialogUpdateTask(holder, 0));
        ArrayList<File> files = new ArrayList<>();
        TrackDatabaseHelper.collectGpxFiles(new File(tmpDir), files);
        int done = 0;
        for (File file : files) {
            ProgressDialogHolder.importGpxFile(task.context, file);
            done++;
            handler.post(new FileProgressTask(null, fragment.fileNameView, task.fileView, null, done, files.size(), file.getName()));
        }
        handler.post(new DialogUpdateTask(holder, 1));
    }
}
