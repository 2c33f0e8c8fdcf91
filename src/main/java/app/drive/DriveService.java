package app.drive;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.util.Collections;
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
    /**
     * Preference that holds the root address of the Drive REST service.
     */
    public static final String PREF_DRIVE_ROOT_URL = "pref_drive_root_url";

    /**
     * Builds the Drive client for the signed-in Google account, with the drive.file scope the
     * sign-in asks for. With no account signed in every call fails, and the tasks complete with
     * null.
     */
    public static DriveService create(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account != null ? account.getAccount() : null);
        String rootUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DRIVE_ROOT_URL, Drive.DEFAULT_ROOT_URL);
        Drive drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setApplicationName(context.getString(luo.speedviewgps.R.string.app_name))
                .setRootUrl(rootUrl)
                .build();
        return new DriveService(drive);
    }

    public DriveService(Drive drive) {
        // One thread runs the tasks one at a time in the order submitted, so calls never overlap.
        this.executor = Executors.newSingleThreadExecutor();
        this.drive = drive;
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
        executor.execute(new FindFolderTask(this, fields, tcs));
        return tcs.getTask();
    }

    /**
     * Uploads a local file as a plain-text file with the given name and parent folders.
     *
     * @param content the local file
     * @param name    the name of the new file
     * @param parents the parent folder ids, may be null
     * @return a task with the new file id, or null on failure
     */
    public final Task uploadFile(File content, String name, List<String> parents) {
        TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        executor.execute(new UploadFileTask(this, name, parents, content, tcs));
        return tcs.getTask();
    }
}
