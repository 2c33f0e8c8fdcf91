/*
 * Creates a Drive folder with the given name and completes linkableFolderId with the new folder's
 * id, or with null when the request throws IOException. run must be called only once per
 * completion source, because setting a result on an already completed source throws.
 */
package app.drive;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.model.File;

import java.io.IOException;

public final class CreateFolderTask implements Runnable {

    public final String folderName;
    public final DriveService driveService;
    public final TaskCompletionSource<String> linkableFolderId;

    public CreateFolderTask(DriveService driveService, String folderName, TaskCompletionSource<String> linkableFolderId) {
        this.driveService = driveService;
        this.folderName = folderName;
        this.linkableFolderId = linkableFolderId;
    }

    @Override
    public final void run(){
        File folder = new File();
        folder.setName(folderName);
        // This MIME type is what makes Drive create a folder instead of an empty file.
        folder.setMimeType("application/vnd.google-apps.folder");
        File result = null;
        try {
            // Requests only the id field in the response, which is the only value read.
            result = driveService.drive.
                    files().
                    create(folder).
                    setFields("id").
                    execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // result is still null here only when execute threw.
        if (result == null) {
            linkableFolderId.setResult(null);
        } else {
            linkableFolderId.setResult(result.getId());
            System.out.println("Create Folder ID: " + result.getId());
        }
    }

}
