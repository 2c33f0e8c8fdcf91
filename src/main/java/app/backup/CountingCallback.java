package app.backup;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Counters for one upload run. The arrays belong to the caller and are changed in place.
 */
public final class CountingCallback implements CompletionCallback {
    // mode: 0 -> upload started after creating the App folder
    //       1 -> upload started after querying the files already backed up

    public final int mode;
    public final OnSuccessListener listener;
    public final int[] completed;
    public final int[] failed;
    public final int total;

    public CountingCallback(OnSuccessListener driveBackupSuccessListener, int[] completed, int[] failed, int taskSize, int mode) {
        this.mode = mode;
        this.listener = driveBackupSuccessListener;
        this.completed = completed;
        this.failed = failed;
        this.total = taskSize;
    }

    /**
     * Both modes increment failed[0].
     */
    public final void increment() {
        switch (mode) {
            case 0 -> ++failed[0];
            default -> ++failed[0];
        }
    }
}
