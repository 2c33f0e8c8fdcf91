/*
 * Handles two buttons on TrackInfoDetailActivity, chosen by kind, and both act on the track at the
 * day pager's current page. Kind 0 shares that track's gpx file through a send intent carrying a
 * FileProvider content URI, or shows a toast when the file is absent. Any other kind stores the
 * track as pendingTrack and starts a scan, first requesting the missing camera permissions with
 * code 3 if there are any. Both kinds drop repeated taps, keyed by the view id.
 */
package app.host;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.common.AppUtils;
import app.gpstrack.TrackBean;

import java.io.File;
import java.util.List;

import luo.speedometergps.TrackInfoDetailActivity;
import luo.speedviewgps.R;

public final class ShareClickListener implements View.OnClickListener {
    public final int kind;
    public final TrackInfoDetailActivity activity;
    public final List routes;

    public ShareClickListener(TrackInfoDetailActivity trackInfoDetailActivity, List list, int kind) {
        this.kind = kind;
        this.activity = trackInfoDetailActivity;
        this.routes = list;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
        case 0: {
            if (AppUtils.checkRepeatedTap(view.getId())) {
                return;
            }
            // The pager position indexes routes directly, so routes must be in page order and hold
            // an entry for every page.
            TrackBean track = (TrackBean) this.routes.get(this.activity.dayPager.getCurrentItem());
            String startTime = track.startTime;

            // gpx files are stored per year and month
            String year = startTime.substring(0, 4);
            // Characters 0 to 3 become the year and 5 to 6 the month, so startTime must begin with
            // a four-digit year, one separator and a two-digit month; a shorter string throws
            // StringIndexOutOfBoundsException.
            String month = startTime.substring(5, 7);
            // The folder path is relative (app_folder/gpx_folder/year/month/) and only becomes a
            // full path once the data directory path is put in front of it below.
            String gpsFileFolder = this.activity.getString(R.string.app_folder) + File.separator + this.activity.getString(R.string.gpx_folder) +
                    File.separator + year + File.separator + month + File.separator;

            // Spaces become underscores and colons become hyphens, so a time part such as 08:30:00
            // after a space turns into _08-30-00 before .gpx is appended.
            String originalFileName = startTime.replace(" ", "_");
            originalFileName = originalFileName.replace(":", "-");
            String isoFileName = originalFileName + ".gpx";

            if (AppUtils.fileExists(AppUtils.getDataDirPath(this.activity) + gpsFileFolder + isoFileName)) {
                File file = new File(AppUtils.getDataDirPath(this.activity) + gpsFileFolder + isoFileName);
                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.putExtra("android.intent.extra.SUBJECT", track.title);
                localIntent.putExtra("android.intent.extra.TEXT", this.activity.getString(R.string.start_time) + ":"
                        + AppUtils.formatDateTime(this.activity, track.startTime) + "\n" + this.activity.getString(R.string.label_distance)
                        + ":" + track.distance + " " + this.activity.appState.distanceUnitLabel + "\n" + this.activity.getString(R.string.label_duration) + ":"
                        + track.timeElapsed + "\n\n" + "http://gpxscan.com/" + "\n" + "https://social.example/app-page");
                // The authority must match a FileProvider the app declares, and the file must lie
                // under one of its configured paths; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri localUri = FileProvider.getUriForFile(this.activity, "luo.speedviewgps.fileprovider", file);
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                localIntent.putExtra("android.intent.extra.STREAM", localUri);

                // The MIME type follows the file's extension, and a .gpx name matches neither
                // test, so it is sent as application/octet-stream.
                if (file.getName().endsWith(".gz")) {
                    localIntent.setType("application/x-gzip");
                } else if (file.getName().endsWith(".txt")) {
                    localIntent.setType("text/plain");
                } else {
                    localIntent.setType("application/octet-stream");
                }

                this.activity.startActivity(localIntent);
            } else {
                AppUtils.showToastText(this.activity, "No gpx file found", Toast.LENGTH_SHORT);
            }

            return;
        }
        default: {
            if (AppUtils.checkRepeatedTap(view.getId())) {
                return;
            }
            String[] cameraPermissions = TrackInfoDetailActivity.cameraPermissions;
            String[] missingPermissions = this.activity.permissionHelper.getMissingPermissions(cameraPermissions);
            // pendingTrack is set before the permission check, so the track is already recorded
            // when the request with code 3 is answered.
            TrackBean track = this.activity.pendingTrack = (TrackBean) this.routes.get(this.activity.dayPager.getCurrentItem());
            if (missingPermissions.length > 0) {
                this.activity.permissionHelper.requestPermissions(3, missingPermissions);
            } else {
                this.activity.startScan(track);
            }
            return;
        }
        }
    }
}
