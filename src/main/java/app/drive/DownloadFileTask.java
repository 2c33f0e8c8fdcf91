package app.drive;

import com.google.android.gms.tasks.TaskCompletionSource;

import app.common.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DownloadFileTask implements Runnable {

    public final String fileId; // id of the Drive file to download
    public final String localPath; // local path the file is written to

    public final DriveService driveService;
    public final TaskCompletionSource<String> linkableFileId;

    /**
     * kml is the local target path and id is the Drive file id.
     */
    public DownloadFileTask(DriveService drv, String kml, String id, TaskCompletionSource<String> l) {
        driveService = drv;
        localPath = kml;
        fileId = id;
        linkableFileId = l;
    }

    @Override
    public final void run(){
        String file_id = fileId;
        TaskCompletionSource<String> l = linkableFileId;
        int tag = DriveService.logTag;
        AppUtils.logDebug("h", "downloadFilePath=" + localPath);
        OutputStream outputStream = null;
        try {
            // FileOutputStream replaces an existing file at localPath.
            outputStream = new FileOutputStream(new java.io.File(localPath));
            driveService.drive.files().get(file_id).executeMediaAndDownloadTo(outputStream);
            outputStream.flush();
            outputStream.close();
            // On success the result is the Drive id. Any IOException, including one during flush
            // or close, gives null; once the file was opened, it is closed and the partial file
            // deleted.
            l.setResult(file_id);
        } catch (IOException e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                new java.io.File(localPath).delete();
            }
            l.setResult(null);
        }
    }
}
