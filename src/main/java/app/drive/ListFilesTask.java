/*
 * Lists the names of non-trashed text/plain files in one Drive folder whose names contain ".gpx",
 * following nextPageToken across pages. It completes linkableList with all names, or with null if
 * any page request throws IOException. Ids are requested in fields but are not kept.
 */
package app.drive;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import app.common.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

public final class ListFilesTask implements Runnable {

    public ArrayList<String> fileNames;
    public final String extension;
    public final String query;
    public final String fields;

    public final DriveService driveService;
    public final TaskCompletionSource<ArrayList<String>> linkableList;

    public ListFilesTask(DriveService driveService, String folderId, TaskCompletionSource<ArrayList<String>> linkableList) {
        this.driveService = driveService;
        // query is the folder id substituted into the "in parents" clause of the search.
        query = folderId;
        extension = ".gpx";
        fields = "files(id,name)";
        this.linkableList = linkableList;
        fileNames = new ArrayList<>();
    }

    @Override
    public final void run() {
        String pageToken = null;
        try {
            // A null token fetches the first page. The loop ends when a page returns no next
            // token.
            do {
                FileList result = driveService.drive.
                        files().
                        list().
                        setQ(String.format("'%s' in parents and trashed=false and mimeType='text/plain' and name contains '%s'", query, extension)).
                        setSpaces("drive").
                        setFields("nextPageToken, " + fields).
                        setPageToken(pageToken).
                        execute();
                for (File file : result.getFiles()) {
                    AppUtils.logDebug("DriveService", "queryFiles:fileName=" + file.getName());
                    fileNames.add(file.getName());
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);
        } catch (IOException e) {
            e.printStackTrace();
            // Null replaces any names already gathered, so a failure is never reported as a short
            // list.
            fileNames = null;
        }
        linkableList.setResult(fileNames);
    }
}
