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

/**
 * Loads one track off the UI thread: the database row, the GPX parse, value ranges, chart entries,
 * bounds and polylines. Every view change is posted through runOnUiThread.
 */
public final class TrackLoadThread extends Thread {
    public final RouteMapFragment2 owner;

    public TrackLoadThread(RouteMapFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.getActivity().runOnUiThread(new TrackDisplayTask(this, 0));
        AppHelper _AppHelper = AppHelper.getInstance();
        SQLiteDatabase _SQLiteDatabase = _AppHelper.openDatabase("k");
        owner.mTrackBean = app.common.util.AppUtils.queryTrackById(_SQLiteDatabase, "" + owner.mTrackId);
        AppHelper.getInstance().closeDatabase("k");
        // Without a row for trackId only the progress bar is hidden. No message is shown.
        if (null == owner.mTrackBean) {
            AppUtils.logDebug("k", "trackBean == null");
            owner.getActivity().runOnUiThread(new TrackDisplayTask(this, 1));
            return;
        }
        owner.mSource = owner.mTrackBean.title;
        final String _Date = owner.mTrackBean.startTime;
        // Expects a date such as yyyy-MM-dd HH:mm:ss, giving folders yyyy/MM/ and the file name
        // yyyy-MM-dd_HH-mm-ss.gpx.
        String _Month = _Date.substring(0, 4) + File.separator + _Date.substring(5, 7) + File.separator;
        String _GpxFolder = owner.getString(R.string.app_folder) + File.separator + owner.getString(R.string.gpx_folder) + File.separator;
        // Stored on owner so the share action can rebuild the same file path.
        owner.mPath = _GpxFolder + _Month;
        owner.mName = _Date.replace(" ", "_").replace(":", "-") + ".gpx";
        String _FilePath = AppUtils.getDataDirPath(owner.getContext()) + owner.mPath + owner.mName;
        if (!AppUtils.fileExists(_FilePath)) {
            owner.getActivity().runOnUiThread(new TrackErrorTask(this, _FilePath, 0));
            return;
        }
        System.out.println("read from xml");
        FileInputStream _FileIn;
        try {
            String _NewFilePath = AppUtils.getDataDirPath(owner.getContext()) + owner.mPath + owner.mName;
            File _File = new File(_NewFilePath);
            _FileIn = new FileInputStream(_File);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("read from xml error");
            owner.getActivity().runOnUiThread(new ResultRunnable(11, this, e, _FilePath));
            return;
        }
        try (_FileIn) {
            SAXParserFactory _Factory = SAXParserFactory.newInstance();
            // The handler matches on localName, which a parser fills only when namespace aware.
            _Factory.setNamespaceAware(true);
            SAXParser _Parser = _Factory.newSAXParser();
            // trackData is the SAX handler, and it fills points and latLngs.
            _Parser.parse(_FileIn, owner.mGpxHandler);
        } catch (Exception e) {
            e.printStackTrace();
            owner.getActivity().runOnUiThread(new ResultRunnable(12, this, e, _FilePath));
            return;
        }
        // A file flagged with pendingTime is reported as old data and nothing is drawn.
        if (owner.mGpxHandler.pendingTime) {
            owner.getActivity().runOnUiThread(new TrackErrorTask(this, _FilePath, 1));
            return;
        }
        owner.mTrackPoints = owner.mGpxHandler.points;
        int _SegmentCount = owner.mSegmentCount = owner.mTrackPoints.size();
        owner.mPositions = owner.mGpxHandler.latLngs;
        // All four stored endpoints at zero mean they were never filled. The first and last
        // points, converted from Baidu's BD09 back to GPS (WGS84) coordinates, are written to the
        // row and to the in-memory list so both agree.
        if (_SegmentCount > 0 && 0 == owner.mTrackBean.startLatitude && 0 == owner.mTrackBean.startLongitude && 0 == owner.mTrackBean.endLatitude && 0 == owner.mTrackBean.endLongitude) {
            _SQLiteDatabase = AppHelper.getInstance().openDatabase("k");
            ContentValues _Values = new ContentValues();
            double[] _Latlng = CoordTransform.wgs84ToGcj02(owner.mPositions.get(0).latitude, owner.mPositions.get(0).longitude);
            // Keys must match the track table's column names exactly as spelled.
            _Values.put("start_lantitude", _Latlng[0]);
            _Values.put("start_longitude", _Latlng[1]);
            double[] _EndLatlng = CoordTransform.wgs84ToGcj02(owner.mPositions.get(_SegmentCount - 1).latitude, owner.mPositions.get(_SegmentCount - 1).longitude);
            _Values.put("end_lantitude", _EndLatlng[0]);
            _Values.put("end_longitude", _EndLatlng[1]);
            _SQLiteDatabase.update("track", _Values, "_id=?", new String[]{owner.mTrackId + ""});
            AppHelper.getInstance().closeDatabase("k");
            List<TrackBean> _TrackList = owner.mSettings.listeners;
            // Only the first entry with a matching id is updated.
            for (int i = 0; i < _TrackList.size(); ++i) {
                if (owner.mTrackId == _TrackList.get(i).id) {
                    _TrackList.get(i).startLatitude = _Latlng[0];
                    _TrackList.get(i).startLongitude = _Latlng[1];
                    _TrackList.get(i).endLatitude = _EndLatlng[0];
                    _TrackList.get(i).endLongitude = _EndLatlng[1];
                    break;
                }
            }
        }
        if (0 == _SegmentCount) {
            // an empty track is reported as "No Points" by the display task
            owner.getActivity().runOnUiThread(new TrackDisplayTask(this, 2));
            return;
        }
        LatLngBounds.Builder _BoundsBuilder = new LatLngBounds.Builder();
        _BoundsBuilder.include(owner.mPositions.get(0));
        // The min/max speed fields track speed and the min/max altitude fields track
        // elevation, in raw units. They are seeded from point 0, so the loop starts at 1.
        owner.mMinSpeed = owner.mMaxSpeed = owner.mTrackPoints.get(0).speed;
        owner.mMinAltitude = owner.mMaxAltitude = owner.mTrackPoints.get(0).elevation;
        ArrayList<Entry> _ChartOneEntries = new ArrayList<>();
        ArrayList<Entry> _ChartTwoEntries = new ArrayList<>();
        float _Value = owner.mTrackPoints.get(0).speed * owner.mSettings.speedFactor * 3.6f;
        // The chart x value is the point index, and the y value is already in display units.
        _ChartOneEntries.add(new Entry(0, _Value));
        _Value = owner.mTrackPoints.get(0).elevation * owner.mSettings.altitudeFactor;
        _ChartTwoEntries.add(new Entry(0, _Value));
        for (int i = 1; i < _SegmentCount; ++i) {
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
            _BoundsBuilder.include(owner.mPositions.get(i));
            _Value = owner.mTrackPoints.get(i).speed * owner.mSettings.speedFactor * 3.6f;
            _ChartOneEntries.add(new Entry(i, _Value));
            _Value = owner.mTrackPoints.get(i).elevation * owner.mSettings.altitudeFactor;
            _ChartTwoEntries.add(new Entry(i, _Value));
        }
        owner.decimalFormat.applyPattern("0.00");
        String _OneLabel = owner.getString(R.string.current_speed) + "(" + owner.mSettings.speedUnitLabel + ")["
                + owner.decimalFormat.format(AppUtils.roundDouble(2, (float) owner.mMinSpeed * owner.mSettings.speedFactor * 3.6f)) + "~" + owner.decimalFormat.format(AppUtils.roundDouble(2, (float) owner.mMaxSpeed * owner.mSettings.speedFactor * 3.6f))
                + "]";
        owner.mSpeedDataSet = new LineDataSet(_ChartOneEntries, _OneLabel);
        String _TwoLabel = owner.getString(R.string.current_altitude) + "(" + owner.mSettings.altitudeUnitLabel + ")["
                + owner.decimalFormat.format(AppUtils.roundDouble(2, (float) owner.mMinAltitude * owner.mSettings.altitudeFactor)) + "~" + owner.decimalFormat.format(AppUtils.roundDouble(2, (float) owner.mMaxAltitude * owner.mSettings.altitudeFactor)) + "]";
        owner.mAltitudeDataSet = new LineDataSet(_ChartTwoEntries, _TwoLabel);
        owner.mBounds = _BoundsBuilder.build();
        owner.labelOne = AppUtils.formatDateTime(owner.getContext(), owner.mTrackPoints.get(0).time);
        owner.labelTwo = AppUtils.formatDateTime(owner.getContext(), owner.mTrackPoints.get(_SegmentCount - 1).time);
        // add polyline options
        ArrayList<BitmapDescriptor> _TextureList = new ArrayList<>();
        _TextureList.add(owner.mArrowIcon);
        // A single point is doubled so the polyline has two points. segmentCount stays 1 and
        // latLngs grows to 2.
        if (1 == owner.mSegmentCount) {
            owner.mPositions.add(owner.mPositions.get(0));
        }
        _SegmentCount = owner.mPositions.size();
        // Long tracks are split into polylines of at most 10000 points. Chunk m spans indices
        // (m-1)*9999 to m*9999 inclusive, so neighbours share a point and the line stays joined.
        // For example, 20000 points give chunks of 10000, 10000 and 2.
        if (_SegmentCount > 10000) {
            --_SegmentCount;
            ArrayList<LatLng> _SubLatLngList;
            ArrayList<Integer> _IndexList;
            int _CircleCount = _SegmentCount / 9999 + 1;
            for (int m = 1; m <= _CircleCount; ++m) {
                _SubLatLngList = new ArrayList<>();
                _IndexList = new ArrayList<>();
                for (int j = (m - 1) * 9999; j <= Math.min(m * 9999, _SegmentCount); ++j) {
                    _SubLatLngList.add(owner.mPositions.get(j));
                    _IndexList.add(0);
                }
                // A chunk holds one point when the last index is a multiple of 9999, e.g. 19999
                // points, and it is doubled to keep two points.
                if (1 == _SubLatLngList.size()) {
                    _SubLatLngList.add(_SubLatLngList.get(0));
                    _IndexList.add(0);
                }
                owner.mOverlays.add(new PolylineOptions().width(8).color(Color.RED).customTextureList(_TextureList).textureIndex(_IndexList).dottedLine(true).points(_SubLatLngList));
            }

        } else {
            ArrayList<Integer> _IndexList = new ArrayList<>();
            // One texture index per point, all 0, which refers to the single texture in the list.
            for (int j = 0; j < _SegmentCount; ++j) {
                _IndexList.add(0);
            }
            owner.mOverlays.add(new PolylineOptions().width(8).color(Color.RED).customTextureList(_TextureList).textureIndex(_IndexList).dottedLine(true).points(owner.mPositions));
        }
        owner.getActivity().runOnUiThread(new TrackDisplayTask(this, 2));
    }
}
