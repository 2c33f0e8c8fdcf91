/*
 * Success callback for a Drive task whose result is a file id; onSuccess hands the id to
 * handleFileId, which acts according to mode. For an upload, the stored file and name go to
 * DriveService.uploadFile, and a ChartSelectionListener with code 11 is attached to that task's
 * success.
 */
package app.track;

import com.google.android.gms.tasks.OnSuccessListener;

import app.common.AppUtils;
import app.drive.DriveService;
import app.host.ChartSelectionListener;

import java.io.File;
import java.util.ArrayList;

public final class UploadSuccessListener implements OnSuccessListener {

    public final int mode;
    public final DriveService driveService;
    public final File file;
    public final String fileName;

    public UploadSuccessListener(final DriveService aDriveService, final File aFile, final String aFileName, final int aMode) {

        mode = aMode;
        driveService = aDriveService;
        file = aFile;
        fileName = aFileName;
    }

    public final void handleFileId(String aDriveId) {

        // Mode 0 only logs the id. Any other mode uploads the file into that single id.
        switch (mode) {

            case 0:

                AppUtils.logDebug("UploadSuccessListener", "Create File Id:" + aDriveId);

                break;

            default:
                ArrayList<String> drives = new ArrayList<>();

                drives.add(aDriveId);

                driveService.uploadFile(file, fileName, drives).addOnSuccessListener(new ChartSelectionListener(this, 11));
        }
    }

    @Override
    public final void onSuccess(Object o) {

        switch (mode) {

            default:
                // The result must be a String or the cast throws ClassCastException; every mode
                // passes through handleFileId.
                handleFileId((String)o);
        }
    }
}
