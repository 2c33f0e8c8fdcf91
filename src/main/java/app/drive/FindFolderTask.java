/*
 * Searches Drive for non-trashed folders with one fixed name and completes linkableFolder with the
 * returned FileList. If the request fails, the result is null. DriveService.findFolder runs it on
 * its single-thread executor, and the caller's fields string decides which parts of each match the
 * response carries.
 */
package app.drive;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;

public final class FindFolderTask implements Runnable {

    public final String folderName; // name of the folder searched for
    public final String fields;
    public FileList fileList;

    public final TaskCompletionSource<FileList> linkableFolder;
    public final DriveService driveService;

    public FindFolderTask(DriveService driveService, String fields, TaskCompletionSource<FileList> linkableFolder) {
        this.driveService = driveService;
        // The folder name is fixed here rather than passed in, so every search looks for the same
        // folder.
        folderName = "app.speedviewgps";
        this.fields = fields;
        this.linkableFolder = linkableFolder;
        fileList = null;
    }

    @Override
    public final void run() {
        try {
            fileList = driveService.drive.
                    files().
                    list().
                setQ(String.format("name='%s' and mimeType='application/vnd.google-apps.folder' and trashed=false", folderName)).
                setSpaces("drive").
                setFields(fields).
                execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The source completes exactly once, with the list or with null.
        linkableFolder.setResult(fileList);
    }
}
