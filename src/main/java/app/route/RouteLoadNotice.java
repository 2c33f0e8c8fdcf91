/*
 * Runs on the UI thread to end a track load that cannot show a route. Each mode hides the progress
 * bar and sets isDataLoaded, so the fragment counts loading as finished. Mode 0 reports a missing
 * GPX file, and any other mode reports old data with the number of points parsed.
 */
package app.route;

import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;

public final class RouteLoadNotice implements Runnable {
    public final int mode;
    public final String filePath;
    public final TrackLoadThread owner;

    public RouteLoadNotice(TrackLoadThread owner, String filePath, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.fragment.progressBar.setVisibility(View.GONE);
                owner.fragment.isDataLoaded = true;
                AppUtils.showToastText(owner.fragment.getContext(), "File is not exist!\n File path:" + filePath, Toast.LENGTH_LONG);
                break;
            default:
                owner.fragment.progressBar.setVisibility(View.GONE);
                owner.fragment.isDataLoaded = true;
                AppUtils.showToastText(owner.fragment.getContext(), "Old data!\n File path:" + filePath + "\n points = " + owner.fragment.gpxHandler.latLngs.size(), Toast.LENGTH_LONG);
        }
    }
}
