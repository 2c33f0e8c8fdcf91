package app.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds each Drive call as a task and runs it on a single background thread.
 */
public final class DriveService {
    /**
     * A service for performing remote Google Drive file operations.
     */

    public final ExecutorService executor;
    public final Drive drive;
    public static final int logTag = 0;

    public DriveService(Drive d) {
        // One thread runs the tasks one at a time in the order submitted, so calls never overlap.
        this.executor = Executors.newSingleThreadExecutor();
        this.drive = d;
    }

    /**
     * Looks up the app folder.
     *
     * @param fields the fields to request
     * @return a task with the matching file list, or null on failure
     */
    public final Task findFolder(String fields) {
        // The task completes from the background thread; callers get a Task instead of blocking.
        TaskCompletionSource<FileList> tcs = new TaskCompletionSource<>();
        Runnable R = new FindFolderTask(this, fields, tcs);
        executor.execute(R);
        return tcs.getTask();
    }

    /**
     * Uploads a local file as a plain-text file with the given name and parent folders.
     *
     * @param content the local file
     * @param nme     the name of the new file
     * @param prnts   the parent folder ids, may be null
     * @return a task with the new file id, or null on failure
     */
    public final Task uploadFile(File content, String nme, List<String> prnts) {
        TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        Runnable R = new UploadFileTask(this, nme, prnts, content, tcs);
        executor.execute(R);
        return tcs.getTask();
    }
}
