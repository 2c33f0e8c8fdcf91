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
                loader.owner.progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                loader.owner.progressBar.setVisibility(View.GONE);
                loader.owner.dataReady = true;
                break;
            default:
                RouteMapFragment2 _Map = loader.owner;
                int _SegmentCount;
                // With no points or no map nothing is drawn, but the progress bar is still hidden
                // and dataReady set below.
                if (null != _Map.latLngs) {
                    _SegmentCount = _Map.latLngs.size();
                    if (_SegmentCount > 0 && null != _Map.baiduMap) {
                        _Map.playPauseButton.setVisibility(View.VISIBLE);
                        _Map.menuButton.setVisibility(View.VISIBLE);
                        final float _Azimuth;
                        LatLng _FirstPoint = _Map.latLngs.get(0);
                        LatLng _LastPoint = _Map.latLngs.get(_SegmentCount - 1);
                        // A heading needs two points, so a single-point track leaves the marker
                        // unrotated. SphericalUtil takes Google LatLng values, and its heading is
                        // in degrees clockwise from north.
                        if (_SegmentCount > 1) {
                            _Azimuth = (float) SphericalUtil.computeHeading(
                                    new com.google.android.gms.maps.model.LatLng(_Map.latLngs.get(0).latitude, _Map.latLngs.get(0).longitude),
                                    new com.google.android.gms.maps.model.LatLng(_Map.latLngs.get(1).latitude, _Map.latLngs.get(1).longitude));
                        } else {
                            _Azimuth = 0;
                        }
                        _Map.vehicleMarker = (Marker) _Map.baiduMap.addOverlay(new MarkerOptions().position(_FirstPoint).flat(true)
                                .rotate(-_Azimuth).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(_Map.vehicleIcon)));
                        _Map.vehicleMarker.setToTop();
                        // The info window starts on the first point, e.g. "[1/250]" for 250
                        // points.
                        _Map.pointInfoWindow.setTitle("[1/" + _Map.segmentCount + "][" + _Map.labelOne + "]");
                        _Map.getContext();
                        _Map.pointInfoWindow.setVehicleImage(AppUtils.getVehicleIcon(_Map.routeData.vehicle));
                        _Map.pointInfoWindow.setDuration(_Map.trackPoints.get(0).elapsed);
                        // decimalFormat is shared and re-patterned before each group: two decimals
                        // for speed and altitude, three for distance, six for coordinates.
                        _Map.decimalFormat.applyPattern("0.00");
                        // The factor 3.6 turns metres per second into kilometres per hour before
                        // speedFactor applies, e.g. 10 m/s becomes 36.00 with factor 1.
                        _Map.pointInfoWindow.setSpeed(_Map.decimalFormat.format(AppUtils.roundDouble(2, _Map.trackPoints.get(0).speed * _Map.unitConfig.speedFactor * 3.6f)) + _Map.unitConfig.speedUnitLabel);
                        _Map.pointInfoWindow.setAltitude(_Map.decimalFormat.format(AppUtils.roundDouble(2, _Map.trackPoints.get(0).elevation * _Map.unitConfig.altitudeFactor)) + _Map.unitConfig.altitudeUnitLabel);
                        _Map.decimalFormat.applyPattern("0.000");
                        // Distance in metres times 0.001 gives kilometres, e.g. 1234 m becomes
                        // "1.234" with factor 1.
                        _Map.pointInfoWindow.setDistance(_Map.decimalFormat.format(AppUtils.roundDouble(3, _Map.trackPoints.get(0).distance * _Map.unitConfig.distanceFactor * 0.001f)) + _Map.unitConfig.distanceUnitLabel);
                        _Map.decimalFormat.applyPattern("0.000000");
                        _Map.pointInfoWindow.setLat(":" + _Map.decimalFormat.format(_Map.latLngs.get(0).latitude) + "\u00B0");
                        _Map.pointInfoWindow.setLng(":" + _Map.decimalFormat.format(_Map.latLngs.get(0).longitude) + "\u00B0");

                        _Map.startMarker = (Marker) _Map.baiduMap.addOverlay(new MarkerOptions().position(_FirstPoint).icon(BitmapDescriptorFactory.fromBitmap(_Map.startIcon)));
                        _Map.startMarker.setToTop();
                        _Map.startInfoWindow.setTitle(_Map.getString(R.string.startPoint));
                        _Map.startInfoWindow.setContent(_Map.labelOne);

                        _Map.endMarker = (Marker) _Map.baiduMap.addOverlay(new MarkerOptions().position(_LastPoint).icon(BitmapDescriptorFactory.fromBitmap(_Map.endIcon)));
                        _Map.endMarker.setToTop();
                        _Map.endInfoWindow.setTitle(_Map.getString(R.string.endPoint));
                        _Map.endInfoWindow.setContent(_Map.labelTwo);

                        // The polylines built by the loader are added after the markers.
                        for (int i = 0, overlayLength = _Map.overlays.size(); i < overlayLength; ++i) {
                            _Map.baiduMap.addOverlay(_Map.overlays.get(i));
                        }

                        _Map.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(_Map.routeBounds, _Map.startAnchorX, _Map.startAnchorY, _Map.endAnchorX, _Map.endAnchorY));
                        XAxis _XAxis = _Map.chart.getXAxis();
                        _XAxis.removeAllLimitLines();
                        _XAxis.setValueFormatter(new XAxisFormatter(_Map.trackPoints, 0));
                        _XAxis.setGranularity((float) 1d);
                        _XAxis.setGranularityEnabled(true);

                        YAxis _LeftAxis = _Map.chart.getAxisLeft();
                        int _Red = Color.RED;
                        _LeftAxis.setTextColor(_Red);
                        // maxLatitude holds the highest point speed here, not a latitude. The top
                        // of the axis is at least 10, e.g. a peak of 2 m/s gives 7.2, so the axis
                        // spans 0 to 10.
                        final float _MaxSpeed = _Map.maxLatitude * _Map.unitConfig.speedFactor * 3.6f;
                        if (_MaxSpeed < 10f) {
                            _LeftAxis.setAxisMaximum(10f);
                        } else {
                            _LeftAxis.setAxisMaximum((float) _MaxSpeed);
                        }
                        _LeftAxis.setAxisMinimum(0f);
                        _LeftAxis.removeAllLimitLines();
                        _LeftAxis.setDrawZeroLine(false);
                        YAxis _RightAxis = _Map.chart.getAxisRight();
                        int _ColorID = ColorTemplate.COLOR_NONE;
                        _RightAxis.setTextColor(Color.rgb(51, 181, 229));
                        // maxLongitude and minLongitude hold elevations. A flat track would give a
                        // zero-height axis, so it is padded by 5 on each side, e.g. 100 becomes 95
                        // to 105.
                        if (_Map.maxLongitude == _Map.minLongitude) {
                            _RightAxis.setAxisMaximum(_Map.maxLongitude * _Map.unitConfig.altitudeFactor + 5);
                            _RightAxis.setAxisMinimum(_Map.minLongitude * _Map.unitConfig.altitudeFactor - 5);
                        } else {
                            _RightAxis.setAxisMaximum(_Map.maxLongitude * _Map.unitConfig.altitudeFactor);
                            _RightAxis.setAxisMinimum(_Map.minLongitude * _Map.unitConfig.altitudeFactor);
                        }
                        _RightAxis.setDrawGridLines(false);
                        _RightAxis.setDrawZeroLine(false);

                        _Map.chartStyleOne.setAxisDependency(YAxis.AxisDependency.LEFT);
                        _Map.chartStyleOne.setColor(_Red);
                        _Map.chartStyleOne.setDrawCircles(false);
                        _Map.chartStyleOne.setDrawCircleHole(false);

                        LineDataSet _ChartDataSet = _Map.chartStyleOne;
                        _ChartDataSet.setValueTextSize(9f);
                        _Map.chartStyleOne.setDrawFilled(true);
                        Drawable _Drawable = ContextCompat.getDrawable(_Map.getContext(), R.drawable.shape_mpchart_fade_red);
                        _Map.chartStyleOne.setFillDrawable(_Drawable);

                        _Map.chartStyleTwo.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        _Map.chartStyleTwo.enableDashedLine(10, 5, 0);
                        _Map.chartStyleTwo.setHighlightEnabled(false);
                        _Map.chartStyleTwo.setColor(Color.rgb(51, 181, 229));
                        _Map.chartStyleTwo.setDrawCircles(false);
                        _Map.chartStyleTwo.setDrawCircleHole(false);

                        _ChartDataSet = _Map.chartStyleTwo;
                        _ChartDataSet.setValueTextSize(9f);
                        _Map.chartStyleTwo.setDrawFilled(false);
                        _Map.chartStyleTwo.setFormLineWidth((float) 1);

                        ArrayList _DataList = new ArrayList<>();
                        _DataList.add(_Map.chartStyleOne);
                        _DataList.add(_Map.chartStyleTwo);
                        LineData _ChartData = new LineData(_DataList);
                        for (Object _DataSet : _ChartData.getDataSets()) {
                            ((LineDataSet) _DataSet).setDrawValues(false);
                        }
                        _Map.chart.setData(_ChartData);
                        _Map.chart.setDescription(null);
                        _Map.chart.setScaleYEnabled(false);
                        if (_Map.segmentCount < 10) {
                            _Map.chart.invalidate();
                        } else {
                            _Map.chart.notifyDataSetChanged();
                        }
                        // Created here on the UI thread, so playback posts run on the main looper.
                        _Map.handler = new Handler();
                        _Map.playRunnable = new DelayedRunnable(_SegmentCount, 5, this);
                    } else {
                        AppUtils.showToastText(_Map.getContext(), "No Points", 0);
                    }
                }
                // Reached on every path through this branch, empty track included, so the progress
                // bar never stays visible.
                _Map.progressBar.setVisibility(View.GONE);
                _Map.dataReady = true;
        }
    }
}
