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
     * localPath is the local target path and fileId is the Drive file id.
     */
    public DownloadFileTask(DriveService driveService, String localPath, String fileId, TaskCompletionSource<String> linkableFileId) {
        this.driveService = driveService;
        this.localPath = localPath;
        this.fileId = fileId;
        this.linkableFileId = linkableFileId;
    }

    @Override
    public final void run(){
        AppUtils.logDebug("DriveService", "downloadFilePath=" + localPath);
        OutputStream outputStream = null;
        try {
            // FileOutputStream replaces an existing file at localPath.
            outputStream = new FileOutputStream(new java.io.File(localPath));
            driveService.drive.files().get(fileId).executeMediaAndDownloadTo(outputStream);
            outputStream.flush();
            outputStream.close();
            // On success the result is the Drive id. Any IOException, including one during flush
            // or close, gives null; once the file was opened, it is closed and the partial file
            // deleted.
            linkableFileId.setResult(fileId);
        } catch (IOException e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                new java.io.File(localPath).delete();
            }
            linkableFileId.setResult(null);
        }
    }
}
