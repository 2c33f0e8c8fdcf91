/*
 * Runs the downloads of a Drive restore one at a time. When the download of one file finishes,
 * this listener calls RestoreDriveFragment.downloadFileAt for the next position, passing on the
 * same service, file list, folder and progress counts.
 */
package app.backup;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

import app.drive.DriveService;
import app.transfer.DownloadCallback;

/**
 * Starts the next download of a Drive restore once file i is done, whatever its result.
 */
public final class DownloadCompleteListener implements OnCompleteListener {
    public final RestoreDriveFragment fragment;
    public final DownloadCallback progress;
    /**
     * Position in fileList of the file this listener waits on. The next call gets index + 1, so
     * files are fetched strictly in list order.
     */
    public final int index;
    public final DriveService driveService;
    public final List<Pair<String, String>> fileList;
    public final String downloadFolderPath;

    public DownloadCompleteListener(RestoreDriveFragment fragment, DownloadCallback progress, int index, Pair<String, String> pair, DriveService driveService, List<Pair<String, String>> fileList, String downloadFolderPath) {
        this.fragment = fragment;
        this.progress = progress;
        this.index = index;
        this.driveService = driveService;
        this.fileList = fileList;
        this.downloadFolderPath = downloadFolderPath;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // This runs after success and failure alike, so one failed file does not stop the files
        // after it.
        RestoreDriveFragment.downloadFileAt(fragment, driveService, fileList, index + 1, downloadFolderPath, progress);
    }
}
