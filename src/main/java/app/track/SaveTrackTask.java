/*
 * Runnable holding the start and end addresses and coordinates of a track to save. When run, it
 * shows a long toast with the data directory path followed by both addresses, dismisses the
 * holder's dialog, and starts a new thread running a TaskRunnable that wraps this task with code
 * 25.
 */
package app.track;

import android.widget.Toast;

import app.common.TaskRunnable;

import app.common.AppUtils;
import app.map.ExcelExportTask;

public final class SaveTrackTask implements Runnable {

    public final ExcelExportTask holder;

    public final String startAddress, endAddress;

    public final double startLat, startLng, endLat, endLng;

    public final app.common.util.AppUtils store;

    public SaveTrackTask(final ExcelExportTask aHolder,
            final String aStartAddress,
            final String aEndAddress,
            final double aStartLat,
            final double aStartLng,
            final app.common.util.AppUtils aStore,
            final double aEndLat,
            final double aEndLng) {

        holder = aHolder;

        startAddress = aStartAddress;
        endAddress = aEndAddress;

        startLat = aStartLat;
        startLng = aStartLng;

        endLat = aEndLat;
        endLng = aEndLng;

        store = aStore;
    }

    @Override
    public final void run() {

        // holder.dialogHolder must be a SaveConfirmListener or the cast throws ClassCastException;
        // its model supplies the context for both calls.
        AppUtils.showToastText(((SaveConfirmListener) holder.dialogHolder).model.context, AppUtils.getDataDirPath(((SaveConfirmListener) holder.dialogHolder).model.context) + startAddress + endAddress, Toast.LENGTH_LONG);

        holder.dialog.dismiss();

        // The remaining work runs on its own thread, so run returns right after starting it.
        new Thread(new TaskRunnable(this, 25)).start();
    }
}
