package app.track;

import androidx.appcompat.widget.x_2;

import com.google.android.gms.tasks.OnSuccessListener;

import app.drive.DriveService;
import app.host.ChartSelectionListener;
import app.log.AppUtils;

import java.io.File;
import java.util.ArrayList;

public final class UploadSuccessListener implements OnSuccessListener {

    public final int mode;
    public final x_2 target;

    public UploadSuccessListener(x_2 aParams, final int aMode) {

        mode = aMode;
        target = aParams;
    }

    public final void handleFileId(String aDriveId) {

        // Mode 0 only logs the id. Any other mode uploads target's file into that single id.
        switch (mode) {

            case 0:

                int i = TrackSaveModel.DEFAULT_ID;

                AppUtils.logDebug("m", "Create File Id:" + aDriveId);

                break;

            default:
                ArrayList<String> drives = new ArrayList<>();

                drives.add(aDriveId);

                ((DriveService) target.b).uploadFile((File) target.c, (String) target.d_4, drives).addOnSuccessListener(new ChartSelectionListener(this, 11));
        }
    }

    @Override
    public final void onSuccess(Object o) {

        switch (mode) {

            default:
                // Every mode takes this path, and a result that is not a String throws
                // ClassCastException.
                handleFileId((String)o);
        }
    }
}
