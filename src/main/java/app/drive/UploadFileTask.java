/*
 * Uploads a local file to Drive with the given name and optional parent folders, sending its bytes
 * as text/plain. It completes linkableFileId with the new file's id, or with null on IOException.
 * DriveService.uploadFile runs it on the service's single-thread executor.
 */
package app.drive;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.client.http.FileContent;

import java.io.IOException;
import java.util.List;

public final class UploadFileTask implements Runnable  {

    public final java.io.File localFile;
    public final List<String> parents;
    public final String fileName;
    public final DriveService driveService;
    public final TaskCompletionSource<String> linkableFileId;

    public UploadFileTask(DriveService driveService, String fileName, List<String> parents, java.io.File localFile, TaskCompletionSource<String> linkableFileId) {
        this.driveService = driveService;
        this.fileName = fileName;
        this.parents = parents;
        this.localFile = localFile;
        this.linkableFileId = linkableFileId;
    }

    @Override
    public final void run(){
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
        metadata.setName(fileName);
        // Parents are set only for a non-empty list, so a null or empty list leaves them unset and
        // Drive puts the file in the root.
        if ((parents != null) && (parents.size() > 0))
            metadata.setParents(parents);
        // text/plain matches the mimeType filter that the listing tasks search with.
        FileContent mediaContent = new FileContent("text/plain", localFile);
        com.google.api.services.drive.model.File result = null;
        try {
            // Passing both metadata and media content creates the file and uploads its contents in
            // one request.
            result = driveService.drive.
                    files().
                    create(metadata, mediaContent).
                    setFields("id").
                    execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (result == null) {
            linkableFileId.setResult(null);
        } else {
            linkableFileId.setResult(result.getId());
            System.out.println("Create File ID: " + result.getId());
        }
    }

}
