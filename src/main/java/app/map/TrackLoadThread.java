/*
 * Loads one recorded track off the UI thread and prepares everything the playback screen draws. It
 * reads the track row by mTrackId, builds the GPX file path from the row's start time, parses the
 * file with the fragment's SAX handler and fills in missing stored endpoints. It then computes the
 * bounds, the speed and altitude ranges, the chart entries and the polyline options. Each outcome
 * is posted back with runOnUiThread: TrackDisplayTask for progress and display, TrackErrorTask for
 * a missing file or pendingTime, and ResultRunnable for open and parse exceptions. Results are
 * written into the owning fragment's fields, which the posted tasks then read.
 */
package app.map;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackBean;
import app.track.CoordTransform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import luo.speedviewgps.R;

public final class TrackLoadThread extends Thread {
    public final RoutePlaybackFragment owner;

    public TrackLoadThread(RoutePlaybackFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Step 0 shows the progress bar before any database or file work starts.
        owner.getActivity().runOnUiThread(new TrackDisplayTask(this, 0));
        AppHelper dbHelper = AppHelper.getInstance();
        // The database is opened under this thread's tag and closed right after the single query;
        // the later endpoint update opens it again.
        SQLiteDatabase db = dbHelper.openDatabase("TrackLoadThread");
        owner.mTrackBean = app.common.util.AppUtils.queryTrackById(db, "" + owner.mTrackId);
        AppHelper.getInstance().closeDatabase("TrackLoadThread");
        // A missing row posts step 1, which only hides the progress bar and marks data ready.
        if (null == owner.mTrackBean) {
            AppUtils.logDebug("TrackLoadThread", "trackBean == null");
            owner.getActivity().runOnUiThread(new TrackDisplayTask(this, 1));
            return;
        }
        owner.mTitle = owner.mTrackBean.title;
        final String date = owner.mTrackBean.startTime;
        // Characters 0 to 3 and 5 to 6 of startTime become two nested folders, e.g. a start time
        // shaped "YYYY-MM-DD hh:mm:ss" gives "YYYY/MM/".
        String monthFolder = date.substring(0, 4) + File.separator + date.substring(5, 7) + File.separator;
        String gpxFolder = owner.getString(R.string.app_folder) + File.separator + owner.getString(R.string.gpx_folder) + File.separator;
        owner.mPath = gpxFolder + monthFolder;
        // The file name is the whole start time with spaces turned into underscores and colons
        // into hyphens, e.g. "YYYY-MM-DD_hh-mm-ss.gpx".
        owner.mName = date.replace(" ", "_").replace(":", "-") + ".gpx";
        String filePath = AppUtils.getDataDirPath(owner.getContext()) + owner.mPath + owner.mName;
        if (!AppUtils.fileExists(filePath)) {
            owner.getActivity().runOnUiThread(new TrackErrorTask(this, filePath, 0));
            return;
        }
        System.out.println("read from xml");
        FileInputStream input;
        try {
            // The path is built again from the same mPath and mName, so it equals filePath; a
            // failure to open posts ResultRunnable code 11.
            input = new FileInputStream(new File(AppUtils.getDataDirPath(owner.getContext()) + owner.mPath + owner.mName));
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("read from xml error");
            owner.getActivity().runOnUiThread(new ResultRunnable(11, this, e, filePath));
            return;
        }
        // The try-with-resources on the existing variable closes the stream after parsing, even
        // when parsing throws. Any parser or configuration exception posts ResultRunnable code 12.
        try (input) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handler matches on localName, which a parser fills only when namespace aware.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            // mGpxHandler is the SAX handler, and it fills points and latLngs.
            parser.parse(input, owner.mGpxHandler);
        } catch (Exception e) {
            e.printStackTrace();
            owner.getActivity().runOnUiThread(new ResultRunnable(12, this, e, filePath));
            return;
        }
        // A pendingTime flag still set once the whole document has been read is reported through
        // TrackErrorTask kind 1 and its "Old data!" message.
        if (owner.mGpxHandler.pendingTime) {
            owner.getActivity().runOnUiThread(new TrackErrorTask(this, filePath, 1));
            return;
        }
        // The fragment keeps the handler's own lists, so a later change to mPositions, such as
        // doubling a lone point, also changes the handler's latLngs.
        owner.mTrackPoints = owner.mGpxHandler.points;
        int pointCount = owner.mPointCount = owner.mTrackPoints.size();
        owner.mPositions = owner.mGpxHandler.latLngs;
        // All four stored endpoints at zero mean they were never filled. The first and last
        // points, converted from Baidu's BD09 back to GPS (WGS84) coordinates, are written to the
        // row and to the in-memory list so both agree.
        if (pointCount > 0 && 0 == owner.mTrackBean.startLatitude && 0 == owner.mTrackBean.startLongitude && 0 == owner.mTrackBean.endLatitude && 0 == owner.mTrackBean.endLongitude) {
            db = AppHelper.getInstance().openDatabase("TrackLoadThread");
            ContentValues values = new ContentValues();
            double[] start = CoordTransform.bd09ToWgs84(owner.mPositions.get(0).latitude, owner.mPositions.get(0).longitude);
            values.put("start_lantitude", start[0]);
            values.put("start_longitude", start[1]);
            double[] end = CoordTransform.bd09ToWgs84(owner.mPositions.get(pointCount - 1).latitude, owner.mPositions.get(pointCount - 1).longitude);
            values.put("end_lantitude", end[0]);
            values.put("end_longitude", end[1]);
            db.update("track", values, "_id=?", new String[]{owner.mTrackId + ""});
            AppHelper.getInstance().closeDatabase("TrackLoadThread");
            // The cached track list in settings gets the same endpoints; only the first entry with
            // a matching id is changed.
            List<TrackBean> tracks = owner.mSettings.tracks;
            for (int i = 0; i < tracks.size(); ++i) {
                if (owner.mTrackId == tracks.get(i).id) {
                    tracks.get(i).startLatitude = start[0];
                    tracks.get(i).startLongitude = start[1];
                    tracks.get(i).endLatitude = end[0];
                    tracks.get(i).endLongitude = end[1];
                    break;
                }
            }
        }
        if (0 == pointCount) {
            // an empty track is reported as "No Points" by the display task
            owner.getActivity().runOnUiThread(new TrackDisplayTask(this, 2));
            return;
        }
        // The bounds start from point 0 and take in each later position inside the loop.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(owner.mPositions.get(0));
        // The min/max speed fields track speed and the min/max altitude fields track
        // elevation, in raw units. They are seeded from point 0, so the loop starts at 1.
        owner.mMinSpeed = owner.mMaxSpeed = owner.mTrackPoints.get(0).speed;
        owner.mMinAltitude = owner.mMaxAltitude = owner.mTrackPoints.get(0).elevation;
        ArrayList<Entry> speedEntries = new ArrayList<>();
        ArrayList<Entry> altitudeEntries = new ArrayList<>();
        // Each chart entry uses the point index as x. Speed is scaled by speedFactor and 3.6 and
        // elevation by altitudeFactor, the same scaling TrackDisplayTask uses in the info window.
        float value = owner.mTrackPoints.get(0).speed * owner.mSettings.speedFactor * 3.6f;
        speedEntries.add(new Entry(0, value));
        value = owner.mTrackPoints.get(0).elevation * owner.mSettings.altitudeFactor;
        altitudeEntries.add(new Entry(0, value));
        for (int i = 1; i < pointCount; ++i) {
            if (owner.mMaxSpeed < owner.mTrackPoints.get(i).speed) {
                owner.mMaxSpeed = owner.mTrackPoints.get(i).speed;
            }
            if (owner.mMinSpeed > owner.mTrackPoints.get(i).speed) {
                owner.mMinSpeed = owner.mTrackPoints.get(i).speed;
            }
            if (owner.mMaxAltitude < owner.mTrackPoints.get(i).elevation) {
                owner.mMaxAltitude = owner.mTrackPoints.get(i).elevation;
            }
            if (owner.mMinAltitude > owner.mTrackPoints.get(i).elevation) {
                owner.mMinAltitude = owner.mTrackPoints.get(i).elevation;
            }
            boundsBuilder.include(owner.mPositions.get(i));
            value = owner.mTrackPoints.get(i).speed * owner.mSettings.speedFactor * 3.6f;
            speedEntries.add(new Entry(i, value));
            value = owner.mTrackPoints.get(i).elevation * owner.mSettings.altitudeFactor;
            altitudeEntries.add(new Entry(i, value));
        }
        owner.decimalFormat.applyPattern("0.00");
        // The label shows the scaled range, e.g. raw speeds 0 to 10 with factor 1 read
        // "[0.00~36.00]".
        String speedLabel = owner.getString(R.string.current_speed) + "(" + owner.mSettings.speedUnitLabel + ")["
                + owner.decimalFormat.format(AppUtils.roundDouble(2, owner.mMinSpeed * owner.mSettings.speedFactor * 3.6f)) + "~" + owner.decimalFormat.format(AppUtils.roundDouble(2, owner.mMaxSpeed * owner.mSettings.speedFactor * 3.6f))
                + "]";
        owner.mSpeedDataSet = new LineDataSet(speedEntries, speedLabel);
        String altitudeLabel = owner.getString(R.string.current_altitude) + "(" + owner.mSettings.altitudeUnitLabel + ")["
                + owner.decimalFormat.format(AppUtils.roundDouble(2, owner.mMinAltitude * owner.mSettings.altitudeFactor)) + "~" + owner.decimalFormat.format(AppUtils.roundDouble(2, owner.mMaxAltitude * owner.mSettings.altitudeFactor)) + "]";
        owner.mAltitudeDataSet = new LineDataSet(altitudeEntries, altitudeLabel);
        owner.mBounds = boundsBuilder.build();
        // The start and end times come from the first and last parsed points.
        owner.mStartTimeText = AppUtils.formatDateTime(owner.getContext(), owner.mTrackPoints.get(0).time);
        owner.mEndTimeText = AppUtils.formatDateTime(owner.getContext(), owner.mTrackPoints.get(pointCount - 1).time);
        // add polyline options
        ArrayList<BitmapDescriptor> textures = new ArrayList<>();
        // Every polyline uses the arrow icon as its only texture, so each texture index list below
        // is all zeros, with one entry per position.
        textures.add(owner.mArrowIcon);
        // A single point is doubled so the polyline has two points. mPointCount stays 1 and
        // latLngs grows to 2.
        if (1 == owner.mPointCount) {
            owner.mPositions.add(owner.mPositions.get(0));
        }
        pointCount = owner.mPositions.size();
        // Above 10000 positions the line is split into chunks. pointCount becomes the last index,
        // and chunk m covers indices (m-1)*9999 to m*9999 inclusive, so neighbouring chunks share
        // an endpoint and the line stays joined. For example, 19999 positions give last index
        // 19998 and three chunks: 0 to 9999, 9999 to 19998, and 19998 alone.
        if (pointCount > 10000) {
            --pointCount;
            ArrayList<LatLng> chunk;
            ArrayList<Integer> textureIndexes;
            int chunkCount = pointCount / 9999 + 1;
            for (int m = 1; m <= chunkCount; ++m) {
                chunk = new ArrayList<>();
                textureIndexes = new ArrayList<>();
                for (int j = (m - 1) * 9999; j <= Math.min(m * 9999, pointCount); ++j) {
                    chunk.add(owner.mPositions.get(j));
                    textureIndexes.add(0);
                }
                // A one-point tail chunk, as in the 19999 example, is doubled along with its
                // texture index so the polyline still has two points.
                if (1 == chunk.size()) {
                    chunk.add(chunk.get(0));
                    textureIndexes.add(0);
                }
                owner.mOverlays.add(new PolylineOptions().width(8).color(Color.RED).customTextureList(textures).textureIndex(textureIndexes).dottedLine(true).points(chunk));
            }

        } else {
            ArrayList<Integer> textureIndexes = new ArrayList<>();
            for (int j = 0; j < pointCount; ++j) {
                textureIndexes.add(0);
            }
            // Otherwise one polyline takes the whole mPositions list, with as many texture indexes
            // as positions.
            owner.mOverlays.add(new PolylineOptions().width(8).color(Color.RED).customTextureList(textures).textureIndex(textureIndexes).dottedLine(true).points(owner.mPositions));
        }
        // Step 2 is posted only after every field it reads has been set.
        owner.getActivity().runOnUiThread(new TrackDisplayTask(this, 2));
    }
}
