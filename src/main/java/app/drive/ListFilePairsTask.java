/*
 * Collects the name and id of every non-trashed text/plain file inside one Drive folder whose name
 * contains ".gpx". Results are requested page by page until no page token is returned.
 * linkablePairs completes with the accumulated pairs. An IOException on any page gives null, even
 * if earlier pages succeeded.
 */
package app.drive;

import android.util.Pair;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import app.common.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

public final class ListFilePairsTask implements Runnable {

    public ArrayList<Pair<String, String>> filePairs;
    public final String extension;
    public final String query;
    public final String fields;

    public final DriveService driveService;
    public final TaskCompletionSource<ArrayList<Pair<String, String>>> linkablePairs;

    public ListFilePairsTask(DriveService driveService, String folderId, TaskCompletionSource<ArrayList<Pair<String, String>>> linkablePairs) {
        this.driveService = driveService;
        // query holds the folder id and is placed into the "in parents" clause.
        query = folderId;
        extension = ".gpx";
        fields = "files(id,name)";
        this.linkablePairs = linkablePairs;
        filePairs = new ArrayList<>();
    }

    @Override
    public final void run() {
        String pageToken = null;
        try {
            // The first request has a null page token. Each following request uses the token from
            // the previous page.
            do {
                // "nextPageToken" has to stay in the requested fields, or the token would come
                // back null and paging would stop after the first page.
                FileList result = driveService.drive.
                        files().
                        list().
                        setQ(String.format("'%s' in parents and trashed=false and mimeType='text/plain' and name contains '%s'", query, extension)).
                        setSpaces("drive").
                        setFields("nextPageToken, " + fields).
                        setPageToken(pageToken).
                        execute();
                for (File file : result.getFiles()) {
                    AppUtils.logDebug("DriveService", "queryFilesToPairs:fileName=" + file.getName());
                    // Pair.first is the display name and Pair.second is the Drive id that later
                    // calls need.
                    filePairs.add(new Pair<>(file.getName(), file.getId()));
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);
        } catch (IOException e) {
            e.printStackTrace();
            // Partial results are dropped, so callers see either every page or null.
            filePairs = null;
        }
        linkablePairs.setResult(filePairs);
    }

}
