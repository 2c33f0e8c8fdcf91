package app.backup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import app.drive.DriveService;

/**
 * Result of the upload of file index of a Drive backup: a file id counts as uploaded, anything
 * else goes to the callback. Once done, the progress is shown and the next upload starts.
 */
public final class UploadResultListener implements OnSuccessListener, OnFailureListener, OnCompleteListener {
    public final DriveSyncFragment fragment;
    public final Context context;
    public final DriveService driveService;
    public final ArrayList files;
    public final int index;
    public final List<String> parentIds;
    public final CountingCallback callback;

    public UploadResultListener(DriveSyncFragment fragment, Context context, DriveService driveService, ArrayList files, int index, List<String> parentIds, CountingCallback callback) {
        this.fragment = fragment;
        this.context = context;
        this.driveService = driveService;
        this.files = files;
        this.index = index;
        this.parentIds = parentIds;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object fileId) {
        // UploadFileTask gives null when the upload threw.
        if (fileId != null) {
            callback.completed[0]++;
        } else {
            callback.increment();
        }
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        callback.increment();
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        ProgressDialogHolder holder = (ProgressDialogHolder) ((DriveResultListener) callback.listener).owner.worker;
        new FileProgressTask(fragment.fileCountView, fragment.fileNameView, holder.databaseView, holder.numberProgressBar, index + 1, files.size(), (String) files.get(index)).run();
        DriveSyncFragment.uploadFileAt(fragment, context, driveService, files, index + 1, parentIds, callback);
    }
}
