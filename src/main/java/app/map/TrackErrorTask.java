/*
 * Reports a failed track load on the UI thread. Both kinds hide the progress bar and set
 * mDataReady; kind 0 then shows a missing-file toast, and any other kind shows an "Old data!"
 * toast with the number of positions parsed.
 */
package app.map;

import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;

public final class TrackErrorTask implements Runnable {
    public final int kind;
    public final TrackLoadThread loader;
    public final String filePath;

    public TrackErrorTask(TrackLoadThread loader, String filePath, int kind) {
        this.kind = kind;
        this.loader = loader;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                loader.owner.mProgressBar.setVisibility(View.GONE);
                loader.owner.mDataReady = true;
                AppUtils.showToastText(loader.owner.getContext(), "File is not exist!\n File path:" + filePath, Toast.LENGTH_LONG);
                break;
            default:
                loader.owner.mProgressBar.setVisibility(View.GONE);
                loader.owner.mDataReady = true;
                // TrackLoadThread posts kind 1 when the handler still has pendingTime set after
                // parsing; the count is taken from the handler's latLngs.
                AppUtils.showToastText(loader.owner.getContext(), "Old data!\n File path:" + filePath + "\n points = " + loader.owner.mGpxHandler.latLngs.size(), Toast.LENGTH_LONG);
        }
    }
}
