package app.map;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.maps.android.SphericalUtil;

import app.chart.XAxisFormatter;
import app.common.AppUtils;
import app.playback.DelayedRunnable;

import java.util.ArrayList;

import luo.speedviewgps.R;

/**
 * Steps the loader posts to the UI thread: 0 shows the progress bar, 1 hides it when no track row
 * was found, and any other value draws the loaded track.
 */
public final class TrackDisplayTask implements Runnable {
    public final int step;
    public final TrackLoadThread loader;

    public TrackDisplayTask(TrackLoadThread loader, int step) {
        this.step = step;
        this.loader = loader;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0:
                loader.owner.mProgressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                loader.owner.mProgressBar.setVisibility(View.GONE);
                loader.owner.mDataReady = true;
                break;
            default:
                RouteMapFragment2 _Map = loader.owner;
                int _SegmentCount;
                // With no points or no map nothing is drawn, but the progress bar is still hidden
                // and dataReady set below.
                if (null != _Map.mPositions) {
                    _SegmentCount = _Map.mPositions.size();
                    if (_SegmentCount > 0 && null != _Map.mBaiduMap) {
                        _Map.mPlayPause.setVisibility(View.VISIBLE);
                        _Map.mMoreIcon.setVisibility(View.VISIBLE);
                        final float _Azimuth;
                        LatLng _FirstPoint = _Map.mPositions.get(0);
                        LatLng _LastPoint = _Map.mPositions.get(_SegmentCount - 1);
                        // A heading needs two points, so a single-point track leaves the marker
                        // unrotated. SphericalUtil takes Google LatLng values, and its heading is
                        // in degrees clockwise from north.
                        if (_SegmentCount > 1) {
                            _Azimuth = (float) SphericalUtil.computeHeading(
                                    new com.google.android.gms.maps.model.LatLng(_Map.mPositions.get(0).latitude, _Map.mPositions.get(0).longitude),
                                    new com.google.android.gms.maps.model.LatLng(_Map.mPositions.get(1).latitude, _Map.mPositions.get(1).longitude));
                        } else {
                            _Azimuth = 0;
                        }
                        _Map.mVehicleMarker = (Marker) _Map.mBaiduMap.addOverlay(new MarkerOptions().position(_FirstPoint).flat(true)
                                .rotate(-_Azimuth).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(_Map.mVehicleIcon)));
                        _Map.mVehicleMarker.setToTop();
                        // The info window starts on the first point, e.g. "[1/250]" for 250
                        // points.
                        _Map.mCurrentPointInfoWindow.setTitle("[1/" + _Map.mSegmentCount + "][" + _Map.labelOne + "]");
                        _Map.getContext();
                        _Map.mCurrentPointInfoWindow.setVehicleImage(AppUtils.getVehicleIcon(_Map.mTrackBean.vehicle));
                        _Map.mCurrentPointInfoWindow.setDuration(_Map.mTrackPoints.get(0).elapsed);
                        // decimalFormat is shared and re-patterned before each group: two decimals
                        // for speed and altitude, three for distance, six for coordinates.
                        _Map.decimalFormat.applyPattern("0.00");
                        // The factor 3.6 turns metres per second into kilometres per hour before
                        // speedFactor applies, e.g. 10 m/s becomes 36.00 with factor 1.
                        _Map.mCurrentPointInfoWindow.setSpeed(_Map.decimalFormat.format(AppUtils.roundDouble(2, _Map.mTrackPoints.get(0).speed * _Map.mSettings.speedFactor * 3.6f)) + _Map.mSettings.speedUnitLabel);
                        _Map.mCurrentPointInfoWindow.setAltitude(_Map.decimalFormat.format(AppUtils.roundDouble(2, _Map.mTrackPoints.get(0).elevation * _Map.mSettings.altitudeFactor)) + _Map.mSettings.altitudeUnitLabel);
                        _Map.decimalFormat.applyPattern("0.000");
                        // Distance in metres times 0.001 gives kilometres, e.g. 1234 m becomes
                        // "1.234" with factor 1.
                        _Map.mCurrentPointInfoWindow.setDistance(_Map.decimalFormat.format(AppUtils.roundDouble(3, _Map.mTrackPoints.get(0).distance * _Map.mSettings.distanceFactor * 0.001f)) + _Map.mSettings.distanceUnitLabel);
                        _Map.decimalFormat.applyPattern("0.000000");
                        _Map.mCurrentPointInfoWindow.setLat(":" + _Map.decimalFormat.format(_Map.mPositions.get(0).latitude) + "\u00B0");
                        _Map.mCurrentPointInfoWindow.setLng(":" + _Map.decimalFormat.format(_Map.mPositions.get(0).longitude) + "\u00B0");

                        _Map.mStartMarker = (Marker) _Map.mBaiduMap.addOverlay(new MarkerOptions().position(_FirstPoint).icon(BitmapDescriptorFactory.fromBitmap(_Map.mStartIcon)));
                        _Map.mStartMarker.setToTop();
                        _Map.mStartInfoWindow.setTitle(_Map.getString(R.string.startPoint));
                        _Map.mStartInfoWindow.setContent(_Map.labelOne);

                        _Map.mEndMarker = (Marker) _Map.mBaiduMap.addOverlay(new MarkerOptions().position(_LastPoint).icon(BitmapDescriptorFactory.fromBitmap(_Map.mEndIcon)));
                        _Map.mEndMarker.setToTop();
                        _Map.mEndInfoWindow.setTitle(_Map.getString(R.string.endPoint));
                        _Map.mEndInfoWindow.setContent(_Map.labelTwo);

                        // The polylines built by the loader are added after the markers.
                        for (int i = 0, overlayLength = _Map.mOverlays.size(); i < overlayLength; ++i) {
                            _Map.mBaiduMap.addOverlay(_Map.mOverlays.get(i));
                        }

                        _Map.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(_Map.mBounds, _Map.mStartMarkerX, _Map.mStartMarkerY, _Map.mEndMarkerX, _Map.mEndMarkerY));
                        XAxis _XAxis = _Map.mChart.getXAxis();
                        _XAxis.removeAllLimitLines();
                        _XAxis.setValueFormatter(new XAxisFormatter(_Map.mTrackPoints, 0));
                        _XAxis.setGranularity((float) 1d);
                        _XAxis.setGranularityEnabled(true);

                        YAxis _LeftAxis = _Map.mChart.getAxisLeft();
                        int _Red = Color.RED;
                        _LeftAxis.setTextColor(_Red);
                        // mMaxSpeed holds the highest point speed, in m/s. The top
                        // of the axis is at least 10, e.g. a peak of 2 m/s gives 7.2, so the axis
                        // spans 0 to 10.
                        final float _MaxSpeed = _Map.mMaxSpeed * _Map.mSettings.speedFactor * 3.6f;
                        if (_MaxSpeed < 10f) {
                            _LeftAxis.setAxisMaximum(10f);
                        } else {
                            _LeftAxis.setAxisMaximum((float) _MaxSpeed);
                        }
                        _LeftAxis.setAxisMinimum(0f);
                        _LeftAxis.removeAllLimitLines();
                        _LeftAxis.setDrawZeroLine(false);
                        YAxis _RightAxis = _Map.mChart.getAxisRight();
                        int _ColorID = ColorTemplate.COLOR_NONE;
                        _RightAxis.setTextColor(Color.rgb(51, 181, 229));
                        // mMaxAltitude and mMinAltitude hold elevations. A flat track would give a
                        // zero-height axis, so it is padded by 5 on each side, e.g. 100 becomes 95
                        // to 105.
                        if (_Map.mMaxAltitude == _Map.mMinAltitude) {
                            _RightAxis.setAxisMaximum(_Map.mMaxAltitude * _Map.mSettings.altitudeFactor + 5);
                            _RightAxis.setAxisMinimum(_Map.mMinAltitude * _Map.mSettings.altitudeFactor - 5);
                        } else {
                            _RightAxis.setAxisMaximum(_Map.mMaxAltitude * _Map.mSettings.altitudeFactor);
                            _RightAxis.setAxisMinimum(_Map.mMinAltitude * _Map.mSettings.altitudeFactor);
                        }
                        _RightAxis.setDrawGridLines(false);
                        _RightAxis.setDrawZeroLine(false);

                        _Map.mSpeedDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                        _Map.mSpeedDataSet.setColor(_Red);
                        _Map.mSpeedDataSet.setDrawCircles(false);
                        _Map.mSpeedDataSet.setDrawCircleHole(false);

                        LineDataSet _ChartDataSet = _Map.mSpeedDataSet;
                        _ChartDataSet.setValueTextSize(9f);
                        _Map.mSpeedDataSet.setDrawFilled(true);
                        Drawable _Drawable = ContextCompat.getDrawable(_Map.getContext(), R.drawable.shape_mpchart_fade_red);
                        _Map.mSpeedDataSet.setFillDrawable(_Drawable);

                        _Map.mAltitudeDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        _Map.mAltitudeDataSet.enableDashedLine(10, 5, 0);
                        _Map.mAltitudeDataSet.setHighlightEnabled(false);
                        _Map.mAltitudeDataSet.setColor(Color.rgb(51, 181, 229));
                        _Map.mAltitudeDataSet.setDrawCircles(false);
                        _Map.mAltitudeDataSet.setDrawCircleHole(false);

                        _ChartDataSet = _Map.mAltitudeDataSet;
                        _ChartDataSet.setValueTextSize(9f);
                        _Map.mAltitudeDataSet.setDrawFilled(false);
                        _Map.mAltitudeDataSet.setFormLineWidth((float) 1);

                        ArrayList _DataList = new ArrayList<>();
                        _DataList.add(_Map.mSpeedDataSet);
                        _DataList.add(_Map.mAltitudeDataSet);
                        LineData _ChartData = new LineData(_DataList);
                        for (Object _DataSet : _ChartData.getDataSets()) {
                            ((LineDataSet) _DataSet).setDrawValues(false);
                        }
                        _Map.mChart.setData(_ChartData);
                        _Map.mChart.setDescription(null);
                        _Map.mChart.setScaleYEnabled(false);
                        if (_Map.mSegmentCount < 10) {
                            _Map.mChart.invalidate();
                        } else {
                            _Map.mChart.notifyDataSetChanged();
                        }
                        // Created here on the UI thread, so playback posts run on the main looper.
                        _Map.mHandler = new Handler();
                        _Map.mPlayRunnable = new DelayedRunnable(_SegmentCount, 5, this);
                    } else {
                        AppUtils.showToastText(_Map.getContext(), "No Points", 0);
                    }
                }
                // Reached on every path through this branch, empty track included, so the progress
                // bar never stays visible.
                _Map.mProgressBar.setVisibility(View.GONE);
                _Map.mDataReady = true;
        }
    }
}
