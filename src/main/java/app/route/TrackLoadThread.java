/*
 * Loads one track on a worker thread and hands the results to the fragment's fields. It reads the
 * track row from the database, builds the GPX file path from the track's start time, and parses
 * the file into the fragment's gpx handler. After a successful parse it fills in start and end
 * coordinates that the row lacks. It then finds the speed and altitude ranges, builds the chart
 * data sets and the map bounds, and posts a runnable to the UI thread at each exit.
 */
package app.route;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackBean;
import app.map.ResultRunnable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import luo.speedviewgps.R;

public final class TrackLoadThread extends Thread {
    public final RouteMapFragment fragment;

    public TrackLoadThread(RouteMapFragment trackMapFragment) {
        super();
        this.fragment = trackMapFragment;
    }

    @Override
    public final void run() {
        // Code 0 is posted before any work. Codes 1 and 2 follow for a missing track and for a
        // finished load.
        fragment.getActivity().runOnUiThread(new RouteUpdateRunnable(TrackLoadThread.this, 0));
        fragment.track = app.common.util.AppUtils.queryTrackById(AppHelper.getInstance().openDatabase(RouteMapFragment.TAG), fragment.trackId + "");
        // The database is closed right after the query, under the same tag used to open it.
        AppHelper.getInstance().closeDatabase(RouteMapFragment.TAG);
        if (fragment.track == null) {
            AppUtils.logDebug(RouteMapFragment.TAG, "trackBean == null");
            fragment.getActivity().runOnUiThread(new RouteUpdateRunnable(TrackLoadThread.this, 1));
            return;
        }
        fragment.trackName = fragment.track.title;
        // startTime must hold the year in its first four characters and the month at characters 5
        // and 6. These pick the year and month folders under the GPX folder.
        String year = fragment.track.startTime.substring(0, 4);
        String month = fragment.track.startTime.substring(5, 7);
        fragment.trackFolder = fragment.getString(R.string.app_folder) + File.separator + fragment.getString(R.string.gpx_folder) + File.separator + year + File.separator + month + File.separator;
        // The file name is the start time with spaces turned into underscores and colons into
        // hyphens, so a time part HH:mm:ss becomes HH-mm-ss, followed by .gpx.
        fragment.trackFileName = fragment.track.startTime.replace(" ", "_").replace(":", "-") + ".gpx";
        String absolutePath = app.common.AppUtils.getDataDirPath(fragment.getContext()) + fragment.trackFolder + fragment.trackFileName;
        // A missing file ends the load with RouteLoadNotice mode 0 instead of an error.
        if (!app.common.AppUtils.fileExists(absolutePath)) {
            fragment.getActivity().runOnUiThread(new RouteLoadNotice(TrackLoadThread.this, absolutePath, 0));
            return;
        }
        System.out.println("read from xml");
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(new File(app.common.AppUtils.getDataDirPath(fragment.getContext()) + fragment.trackFolder + fragment.trackFileName));
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("read from xml error");
            // Open failures report code 13 and parse failures code 14, each with the exception and
            // the path.
            fragment.getActivity().runOnUiThread(new ResultRunnable(13, TrackLoadThread.this, e, absolutePath));
            return;
        }
        // This try closes the stream from the earlier block whether parsing succeeds or throws.
        try (inputStream) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handler matches on localName, which a parser fills only when namespace aware.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(inputStream, fragment.gpxHandler);
        } catch (Exception e) {
            e.printStackTrace();
            fragment.getActivity().runOnUiThread(new ResultRunnable(14, TrackLoadThread.this, e, absolutePath));
            return;
        }
        // When the handler ends with pendingTime set, the result counts as old data: mode 1 is
        // posted and nothing is copied to the fragment.
        if (fragment.gpxHandler.pendingTime) {
            fragment.getActivity().runOnUiThread(new RouteLoadNotice(TrackLoadThread.this, absolutePath, 1));
        } else {
        // The fragment takes the handler's own lists, not copies, so later changes to either show
        // in both.
        fragment.points = fragment.gpxHandler.points;
        fragment.pointCount = fragment.points.size();
        fragment.latLngs = fragment.gpxHandler.latLngs;

        // Only update the database if we successfully parsed points
        if (fragment.pointCount > 0) {
            // Check if boundaries are missing and update them in the DB
            if (fragment.track.startLatitude == 0 && fragment.track.startLongitude == 0 &&
                    fragment.track.endLatitude == 0 && fragment.track.endLongitude == 0) {

                // The coordinates come from the first and last parsed points and update only this
                // track's row.
                SQLiteDatabase db = AppHelper.getInstance().openDatabase(RouteMapFragment.TAG);
                ContentValues values = new ContentValues();
                values.put("start_lantitude", fragment.latLngs.get(0).latitude);
                values.put("start_longitude", fragment.latLngs.get(0).longitude);
                values.put("end_lantitude", fragment.latLngs.get(fragment.pointCount - 1).latitude);
                values.put("end_longitude", fragment.latLngs.get(fragment.pointCount - 1).longitude);
                db.update("track", values, "_id=?", new String[]{fragment.trackId + ""});
                AppHelper.getInstance().closeDatabase(RouteMapFragment.TAG);

                // Keep the matching in-memory track in sync with the database
                List<TrackBean> tracks = fragment.settings.tracks;
                // Stops at the first track whose id matches.
                for (int i = 0; i < tracks.size(); i++) {
                    if (fragment.trackId == tracks.get(i).id) {
                        tracks.get(i).startLatitude = fragment.latLngs.get(0).latitude;
                        tracks.get(i).startLongitude = fragment.latLngs.get(0).longitude;
                        tracks.get(i).endLatitude = fragment.latLngs.get(fragment.pointCount - 1).latitude;
                        tracks.get(i).endLongitude = fragment.latLngs.get(fragment.pointCount - 1).longitude;
                        break;
                    }
                }
            }
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(fragment.latLngs.get(0));
        // Ranges start from point 0, and the loop starts at 1 to compare the rest. Speeds 2, 5 and
        // 1 give min 1 and max 5; with factor 1 the label range reads [3.60~18.00].
        fragment.minSpeed = fragment.maxSpeed = fragment.points.get(0).speed;
        fragment.minAltitude = fragment.maxAltitude = fragment.points.get(0).elevation;

        ArrayList<Entry> speedEntries = new ArrayList<>();
        ArrayList<Entry> altitudeEntries = new ArrayList<>();
        // Chart x is the point index and y the converted value, so chart entry i matches
        // points.get(i) and latLngs.get(i).
        speedEntries.add(new Entry(0.0F, fragment.points.get(0).speed * fragment.settings.speedFactor * 3.6F));
        altitudeEntries.add(new Entry(0.0F, fragment.points.get(0).elevation * fragment.settings.altitudeFactor));

        for (int i = 1; i < fragment.pointCount; i++) {
            if (fragment.maxSpeed < fragment.points.get(i).speed) {
                fragment.maxSpeed = fragment.points.get(i).speed;
            }
            if (fragment.minSpeed > fragment.points.get(i).speed) {
                fragment.minSpeed = fragment.points.get(i).speed;
            }
            if (fragment.maxAltitude < fragment.points.get(i).elevation) {
                fragment.maxAltitude = fragment.points.get(i).elevation;
            }
            if (fragment.minAltitude > fragment.points.get(i).elevation) {
                fragment.minAltitude = fragment.points.get(i).elevation;
            }

            boundsBuilder.include(fragment.latLngs.get(i));
            speedEntries.add(new Entry(i, fragment.points.get(i).speed * fragment.settings.speedFactor * 3.6F));
            altitudeEntries.add(new Entry(i, fragment.points.get(i).elevation * fragment.settings.altitudeFactor));
        }

        // Range labels use the same conversion factors as the entries, with two decimals.
        fragment.formatter.applyPattern("0.00");
        fragment.speedDataSet = new LineDataSet(speedEntries, fragment.getString(R.string.current_speed) + "(" + fragment.settings.speedUnitLabel + ")[" +
                fragment.formatter.format(AppUtils.roundDouble(2, fragment.minSpeed * fragment.settings.speedFactor * 3.6F)) +
                "~" + fragment.formatter.format(AppUtils.roundDouble(2, fragment.maxSpeed * fragment.settings.speedFactor * 3.6F)) + "]");
        fragment.altitudeDataSet = new LineDataSet(altitudeEntries, fragment.getString(R.string.current_altitude) + "(" + fragment.settings.altitudeUnitLabel + ")[" +
                fragment.formatter.format(AppUtils.roundDouble(2, fragment.minAltitude * fragment.settings.altitudeFactor)) +
                "~" + fragment.formatter.format(AppUtils.roundDouble(2, fragment.maxAltitude * fragment.settings.altitudeFactor)) + "]");
        // The bounds include every parsed point.
        fragment.bounds = boundsBuilder.build();
        fragment.startTimeText = AppUtils.formatDateTime(fragment.getContext(), fragment.points.get(0).time);
        fragment.endTimeText = AppUtils.formatDateTime(fragment.getContext(), fragment.points.get(fragment.pointCount - 1).time);
        // Code 2 is posted only after every shared field is set, so the UI side reads a complete
        // route.
        fragment.getActivity().runOnUiThread(new RouteUpdateRunnable(TrackLoadThread.this, 2));
        }
    }
}
