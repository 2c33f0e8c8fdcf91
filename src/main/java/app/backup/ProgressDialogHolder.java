package app.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.common.AppUtils;
import app.common.ProgressCallback;
import app.common.ViewClickListener;
import app.drive.DriveService;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackDatabaseHelper;
import app.gpstrack.GpxExporter;
import app.gpstrack.TrackMetaData;
import app.gpstrack.TrackXmlHandler;
import luo.customview.HookIcon;
import luo.speedviewgps.R;

/**
 * Backup and restore worker. It runs on its own thread and posts every view change to the main
 * thread. mode 0 and 1 copy the GPX folder to the backup place (the owner is the BackupFragment or
 * its BackupClickListener), mode 2 backs the GPX folder up to Google Drive (the owner is the Drive
 * button's ViewClickListener), and mode 3 restores the GPX files found in a document tree picked
 * in RestoreFragment.
 */
public final class ProgressDialogHolder implements Runnable, ProgressCallback {
    public static final String TAG = "ProgressDialogHolder";

    public final int mode;
    public final Object owner;
    public final Context context;
    public final String path;
    public final TextView databaseView;
    public final TextView fileView;
    public final ProgressBar progressView;
    public final NumberProgressBar numberProgressBar;
    public final AlertDialog dialog;
    public final TextView fileCountView;
    public final TextView fileNameView;
    public final HookIcon progressIcon;
    public final RestoreFragment fragment;
    public final DocumentFile directory;
    public final RestoreDialogHolder restoreDialog;
    public final Handler mainHandler;
    /**
     * Number of files the run works on, known once they are counted.
     */
    public int total;

    public ProgressDialogHolder(Object owner, String path, TextView databaseView, TextView fileView, ProgressBar progressBar, NumberProgressBar numberProgressBar, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.path = path;
        this.databaseView = databaseView;
        this.fileView = fileView;
        this.progressView = progressBar;
        this.numberProgressBar = numberProgressBar;
        this.dialog = dialog;
        this.fragment = null;
        this.directory = null;
        this.restoreDialog = new RestoreDialogHolder(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The screen views come from the owner, which differs by mode.
        switch (mode) {
            case 0: {
                BackupFragment backupFragment = (BackupFragment) owner;
                context = backupFragment.getContext();
                fileCountView = backupFragment.fileCountView;
                fileNameView = backupFragment.fileNameView;
                progressIcon = backupFragment.progressIcon;
                break;
            }
            case 1: {
                BackupClickListener listener = (BackupClickListener) owner;
                context = listener.fragment.getContext();
                fileCountView = listener.fileCountView;
                fileNameView = listener.fileNameView;
                progressIcon = listener.icon;
                break;
            }
            default: {
                DriveSyncFragment driveFragment = (DriveSyncFragment) ((ViewClickListener) owner).target;
                context = driveFragment.getContext();
                fileCountView = driveFragment.fileCountView;
                fileNameView = driveFragment.fileNameView;
                progressIcon = driveFragment.progressIcon;
                break;
            }
        }
    }

    public ProgressDialogHolder(RestoreFragment fragment, DocumentFile directory, ProgressBar progressBar, TextView fileView, TextView databaseView, NumberProgressBar numberProgressBar, AlertDialog dialog) {
        this.mode = 3;
        this.owner = fragment;
        this.context = fragment.getContext();
        this.path = null;
        this.databaseView = databaseView;
        this.fileView = fileView;
        this.progressView = progressBar;
        this.numberProgressBar = numberProgressBar;
        this.dialog = dialog;
        this.fileCountView = fragment.fileCountView;
        this.fileNameView = fragment.fileNameView;
        this.progressIcon = fragment.progressIcon;
        this.fragment = fragment;
        this.directory = directory;
        this.restoreDialog = new RestoreDialogHolder(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2:
                backupToDrive();
                break;
            case 3:
                restoreDocuments();
                break;
            default:
                backupToPhone();
                break;
        }
    }

    /**
     * Copies every file of the GPX folder, keeping its sub folders. From Android 10 the copy goes
     * into the shared Downloads collection; before it, into the same place on the external
     * storage.
     */
    public final void backupToPhone() {
        total = AppUtils.countFiles(path);
        mainHandler.post(new ProgressUpdateTask(this, 0));
        long curTime = System.currentTimeMillis();
        // Both copiers count in a static field, so each run starts it from zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GpxExporter.savedFileCount = 0;
            GpxExporter.copyDirToDownloads(context, curTime, path, "", this);
        } else {
            AppUtils.copiedFileCount = 0;
            AppUtils.copyDirectory(path, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GpxExporter.exportPathPrefix + curTime, this);
        }
        mainHandler.post(new ProgressUpdateTask(this, 1));
    }

    /**
     * Lists the local GPX files and looks up the app folder on Drive. The answer comes to
     * HttpRequestBuilder on the main thread, which creates or lists the folder and starts the
     * uploads.
     */
    public final void backupToDrive() {
        ArrayList localFiles = new ArrayList();
        AppUtils.collectGpxFiles(path, localFiles);
        DriveService driveService = DriveService.create(context);
        driveService.findFolder("files(id, name)").addOnSuccessListener(new HttpRequestBuilder(this, new ArrayList(), driveService, localFiles));
    }

    /**
     * Collects the tracks of the picked tree, then copies each one into the app and adds it to
     * the database.
     */
    public final void restoreDocuments() {
        ArrayList list = new ArrayList();
        AppUtils.scanGpxDocuments(context, directory, list, this);
        total = list.size();
        mainHandler.post(new DialogVisibilityTask(restoreDialog, 0));
        mainHandler.post(new ProgressUpdateTask(this, 0));
        int count = 0;
        for (Object item : list) {
            TrackMetaData metaData = (TrackMetaData) item;
            try {
                InputStream stream = context.getContentResolver().openInputStream(metaData.fileUri);
                if (stream != null) {
                    try {
                        importGpx(context, metaData, stream);
                    } finally {
                        stream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            count++;
            mainHandler.post(new FileProgressTask(fileCountView, fileNameView, databaseView, numberProgressBar, count, total, gpxFileName(metaData.time)));
        }
        mainHandler.post(new DialogVisibilityTask(restoreDialog, 2));
    }

    @Override
    public final void onProgress(int count, String path) {
        mainHandler.post(new FileProgressTask(fileCountView, fileNameView, databaseView, numberProgressBar, count, total, new File(path).getName()));
    }

    /**
     * Name the app gives the GPX file of a track: "2024-05-01 08:30:00" gives
     * "2024-05-01_08-30-00.gpx".
     */
    public static String gpxFileName(String startTime) {
        return startTime.replace(" ", "_").replace(":", "-") + ".gpx";
    }

    /**
     * Stores the track of a GPX file written by the app (importGpx). A file that fails to parse is
     * skipped.
     */
    public static void importGpxFile(Context context, File file) {
        try {
            TrackXmlHandler handler = new TrackXmlHandler();
            AppUtils.newGpxParser().parse(file, handler);
            InputStream stream = new FileInputStream(file);
            try {
                importGpx(context, handler.metaData, stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            // files that fail to parse are skipped
        }
    }

    /**
     * Stores one track: the GPX file goes to gpx_folder/yyyy/MM/ under the app folder (an existing
     * file is kept) and its row to table track, unless a row with the same start time is there.
     *
     * @return false when the track has no usable start time
     */
    public static boolean importGpx(Context context, TrackMetaData metaData, InputStream stream) throws IOException {
        String startTime = metaData.time;
        if (startTime == null || startTime.length() != 19) {
            return false;
        }
        String folder = AppUtils.getDataDirPath(context) + context.getString(R.string.app_folder) + File.separator + context.getString(R.string.gpx_folder)
                + File.separator + startTime.substring(0, 4) + File.separator + startTime.substring(5, 7) + File.separator;
        if (!AppUtils.fileExists(folder)) {
            AppUtils.makeDirectory(folder);
        }
        File target = new File(folder + gpxFileName(startTime));
        if (!target.exists()) {
            FileOutputStream output = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
            }
        }
        SQLiteDatabase database = AppHelper.getInstance().openDatabase(TAG);
        try {
            TrackDatabaseHelper.insertTrack(database, metaData);
        } finally {
            AppHelper.getInstance().closeDatabase(TAG);
        }
        return true;
    }
}
