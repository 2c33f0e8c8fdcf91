package app.backup;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.drive.DriveService;
import app.gpstrack.TrackDatabaseHelper;
import app.host.ChartSelectionListener;
import luo.speedviewgps.R;

/**
 * Restore worker, run on its own thread. mode 1 copies the GPX files of a folder picked in the
 * folder browser of FolderRestoreFragment into the app; mode 2 restores from Google Drive for the
 * RestoreDriveFragment behind the owner BackClickListener. Fields a mode does not use stay null.
 */
public final class RestoreTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final Context context;
    public final Dialog dialog;
    public final ProgressBar spinner;
    public final TextView fileView;
    public final TextView databaseView;
    public final NumberProgressBar numberProgressBar;
    /**
     * mode 1: the picked folder. The files go to the app's GPX folder (targetPath), where
     * importGpx puts them.
     */
    public String sourcePath;
    /**
     * mode 2: the count of backups on Drive and the spinner shown while downloading.
     */
    public TextView driveView;
    public ProgressBar downloadSpinner;

    public RestoreTask(FolderRestoreFragment fragment, String sourcePath, String targetPath, ProgressBar spinner, TextView fileView, TextView databaseView, NumberProgressBar numberProgressBar, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = fragment;
        this.context = fragment.getContext();
        this.sourcePath = sourcePath;
        this.spinner = spinner;
        this.fileView = fileView;
        this.databaseView = databaseView;
        this.numberProgressBar = numberProgressBar;
        this.dialog = dialog;
    }

    public RestoreTask(BackClickListener listener, Dialog dialog, ProgressBar spinner, TextView driveView, TextView fileView, ProgressBar downloadSpinner, TextView databaseView, NumberProgressBar numberProgressBar, int mode) {
        this.mode = mode;
        this.owner = listener;
        this.context = ((RestoreDriveFragment) listener.target).getContext();
        this.dialog = dialog;
        this.spinner = spinner;
        this.driveView = driveView;
        this.fileView = fileView;
        this.downloadSpinner = downloadSpinner;
        this.databaseView = databaseView;
        this.numberProgressBar = numberProgressBar;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                restoreFolder();
                break;
            default:
                restoreFromDrive();
                break;
        }
    }

    /**
     * Imports every GPX file under the picked folder, sub folders included.
     */
    public final void restoreFolder() {
        Handler handler = new Handler(Looper.getMainLooper());
        ChartSelectionListener holder = new ChartSelectionListener(this, 3);
        FolderRestoreFragment fragment = (FolderRestoreFragment) owner;
        handler.post(new ProgressBarTask(holder, 0));
        ArrayList<File> files = new ArrayList<>();
        TrackDatabaseHelper.collectGpxFiles(new File(sourcePath), files);
        int count = files.size();
        handler.post(new ProgressCountTask(holder, count, 0));
        handler.post(new ProgressCountTask(holder, count, 1));
        int done = 0;
        for (File file : files) {
            ProgressDialogHolder.importGpxFile(context, file);
            done++;
            handler.post(new FileProgressTask(fragment.fileCountView, fragment.fileNameView, databaseView, numberProgressBar, done, count, file.getName()));
        }
        handler.post(new ProgressBarTask(holder, 1));
    }

    /**
     * Lists the local GPX files and looks up the app folder on Drive. The answer comes to
     * HttpRequestBuilder on the main thread, which lists the backups and downloads the missing
     * ones.
     */
    public final void restoreFromDrive() {
        String gpxPath = AppUtils.getDataDirPath(context) + context.getString(R.string.app_folder) + File.separator + context.getString(R.string.gpx_folder);
        ArrayList localFiles = new ArrayList();
        AppUtils.collectGpxFiles(gpxPath, localFiles);
        DriveService driveService = DriveService.create(context);
        driveService.findFolder("files(id, name)").addOnSuccessListener(new HttpRequestBuilder(this, new ArrayList(), driveService, localFiles, "app.speedviewgps"));
    }
}
