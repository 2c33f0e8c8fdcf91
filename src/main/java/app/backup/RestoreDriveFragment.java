/*
 * Restore screen fragment that downloads the backed-up files from Drive one at a time.
 * onCreateView wires the restore button to a BackClickListener. downloadFileAt downloads the entry
 * at index i on the DriveService executor and attaches result and completion listeners. Once i
 * reaches the end of the list, it hides the download spinner and starts a TaskRunnable on a new
 * thread.
 */
package app.backup;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.common.TaskRunnable;
import app.drive.DownloadFileTask;
import app.drive.DriveService;
import app.transfer.DownloadCallback;
import luo.customview.HookIcon;
import luo.speedviewgps.R;

public class RestoreDriveFragment extends Fragment {
    /**
     * Public so other classes can write counts and show the completion icon; null until
     * onCreateView runs.
     */
    public TextView fileNameView;
    public TextView fileCountView;
    public HookIcon progressIcon;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void downloadFileAt(RestoreDriveFragment restoreFragment, final DriveService driveService, final List<Pair<String, String>> fileList, final int i, final String downloadFolderPath, final DownloadCallback dialogHolder) {
        // An empty list finishes at once, since i = 0 already reaches size 0; with a null
        // dialogHolder the end passes silently.
        if (i >= fileList.size()) {
            if (dialogHolder != null) {
                ((RestoreTask) ((QueryFilesCallback) dialogHolder.caller).folderQuery.worker).downloadSpinner.setVisibility(View.INVISIBLE);
                new Thread(new TaskRunnable(dialogHolder, 22)).start();
            }
            return;
        }
        Pair<String, String> pair = fileList.get(i);
        String remoteFileId = pair.second;
        String fileName = pair.first;
        AppUtils.logDebug("RestoreDriveFragment", "downloadFolderPath + fileName="+downloadFolderPath+fileName);
        // Plain concatenation: folder /x/ and name a.gpx give /x/a.gpx, so the folder path is
        // expected to end with a separator.
        final String localFilePath = downloadFolderPath + fileName;
        TaskCompletionSource source = new TaskCompletionSource<>();
        driveService.executor.execute(new DownloadFileTask(driveService, localFilePath, remoteFileId, source));
        source.getTask()
                .addOnSuccessListener(new DownloadResultListener(dialogHolder, i, pair))
                .addOnFailureListener(new DownloadResultListener(dialogHolder, i, pair))
                .addOnCompleteListener(new DownloadCompleteListener(restoreFragment, dialogHolder, i, pair, driveService, fileList, downloadFolderPath));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_restore_google_drive, container, false);
        fileNameView = view.findViewById(R.id.tv_file_name);
        fileCountView = view.findViewById(R.id.tv_file_count);
        progressIcon = view.findViewById(R.id.progress_complete);
        ImageButton backupButton = view.findViewById(R.id.ib_backup);
        backupButton.setOnClickListener(new BackClickListener(this, 17));
        return view;
    }
}
