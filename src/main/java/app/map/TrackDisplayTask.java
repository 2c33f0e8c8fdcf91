/*
 * Applies one stage of track loading on the UI thread for TrackLoadThread: step 0 shows the
 * progress bar, step 1 hides it and marks data ready, and any other step turns the parsed track
 * into map markers, polylines, an info window and a speed and altitude chart. Before posting the
 * last step, the loader fills the fragment's positions, points, bounds, data sets and overlays on
 * its own thread, and this step consumes them. Every path through the last step ends with the
 * progress bar hidden and mDataReady set to true.
 */
package app.map;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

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
import com.google.maps.android.SphericalUtil;

import app.chart.XAxisFormatter;
import app.common.AppUtils;
import app.playback.DelayedRunnable;

import java.util.ArrayList;

import luo.speedviewgps.R;

public final class TrackDisplayTask implements Runnable {
    /**
     * TrackLoadThread posts 0 when it starts and 1 when the track row is missing, and posts 2 for
     * the full display or an empty track.
     */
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
                RoutePlaybackFragment fragment = loader.owner;
                int pointCount;
                if (null != fragment.mPositions) {
                    pointCount = fragment.mPositions.size();
                    // When the position list is empty or the map is null, nothing is drawn and the
                    // "No Points" toast appears; a null list skips even the toast.
                    if (pointCount > 0 && null != fragment.mBaiduMap) {
                        fragment.mPlayPause.setVisibility(View.VISIBLE);
                        fragment.mMoreIcon.setVisibility(View.VISIBLE);
                        final float azimuth;
                        LatLng firstPoint = fragment.mPositions.get(0);
                        LatLng lastPoint = fragment.mPositions.get(pointCount - 1);
                        if (pointCount > 1) {
                            // The vehicle's starting heading is the bearing from the first to the
                            // second position. Both positions are copied into the Google Maps
                            // LatLng type that SphericalUtil accepts, and a one-point track gets
                            // heading 0.
                            azimuth = (float) SphericalUtil.computeHeading(
                                    new com.google.android.gms.maps.model.LatLng(fragment.mPositions.get(0).latitude, fragment.mPositions.get(0).longitude),
                                    new com.google.android.gms.maps.model.LatLng(fragment.mPositions.get(1).latitude, fragment.mPositions.get(1).longitude));
                        } else {
                            azimuth = 0;
                        }
                        fragment.mVehicleMarker = (Marker) fragment.mBaiduMap.addOverlay(new MarkerOptions().position(firstPoint).flat(true)
                                .rotate(-azimuth).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(fragment.mVehicleIcon)));
                        fragment.mVehicleMarker.setToTop();
                        // The title counts from point 1 of mPointCount, e.g. "[1/250][" followed
                        // by the start time text and "]".
                        fragment.mCurrentPointInfoWindow.setTitle("[1/" + fragment.mPointCount + "][" + fragment.mStartTimeText + "]");
                        fragment.mCurrentPointInfoWindow.setVehicleImage(AppUtils.getVehicleIcon(fragment.mTrackBean.vehicle));
                        fragment.mCurrentPointInfoWindow.setDuration(fragment.mTrackPoints.get(0).elapsed);
                        // decimalFormat is one shared formatter whose pattern is switched before
                        // each group of fields: two decimals for speed and altitude, three for
                        // distance and six for coordinates. Moving a line across a switch changes
                        // its output.
                        fragment.decimalFormat.applyPattern("0.00");
                        // Speed is scaled by speedFactor and 3.6, e.g. 10 with factor 1 gives
                        // "36.00" followed by the unit label.
                        fragment.mCurrentPointInfoWindow.setSpeed(fragment.decimalFormat.format(AppUtils.roundDouble(2, fragment.mTrackPoints.get(0).speed * fragment.mSettings.speedFactor * 3.6f)) + fragment.mSettings.speedUnitLabel);
                        fragment.mCurrentPointInfoWindow.setAltitude(fragment.decimalFormat.format(AppUtils.roundDouble(2, fragment.mTrackPoints.get(0).elevation * fragment.mSettings.altitudeFactor)) + fragment.mSettings.altitudeUnitLabel);
                        fragment.decimalFormat.applyPattern("0.000");
                        // Distance is scaled by distanceFactor and 0.001, e.g. 1500 with factor 1
                        // gives "1.500".
                        fragment.mCurrentPointInfoWindow.setDistance(fragment.decimalFormat.format(AppUtils.roundDouble(3, fragment.mTrackPoints.get(0).distance * fragment.mSettings.distanceFactor * 0.001f)) + fragment.mSettings.distanceUnitLabel);
                        fragment.decimalFormat.applyPattern("0.000000");
                        fragment.mCurrentPointInfoWindow.setLat(":" + fragment.decimalFormat.format(fragment.mPositions.get(0).latitude) + "\u00B0");
                        fragment.mCurrentPointInfoWindow.setLng(":" + fragment.decimalFormat.format(fragment.mPositions.get(0).longitude) + "\u00B0");

                        // The start and end markers sit on the first and last positions, so for a
                        // one-point track, whose position was doubled by the loader, they share
                        // one spot.
                        fragment.mStartMarker = (Marker) fragment.mBaiduMap.addOverlay(new MarkerOptions().position(firstPoint).icon(BitmapDescriptorFactory.fromBitmap(fragment.mStartIcon)));
                        fragment.mStartMarker.setToTop();
                        fragment.mStartInfoWindow.setTitle(fragment.getString(R.string.startPoint));
                        fragment.mStartInfoWindow.setContent(fragment.mStartTimeText);

                        fragment.mEndMarker = (Marker) fragment.mBaiduMap.addOverlay(new MarkerOptions().position(lastPoint).icon(BitmapDescriptorFactory.fromBitmap(fragment.mEndIcon)));
                        fragment.mEndMarker.setToTop();
                        fragment.mEndInfoWindow.setTitle(fragment.getString(R.string.endPoint));
                        fragment.mEndInfoWindow.setContent(fragment.mEndTimeText);

                        // The loader's polyline options are added after the markers, one per chunk
                        // of up to 10000 positions.
                        for (int i = 0, overlayLength = fragment.mOverlays.size(); i < overlayLength; ++i) {
                            fragment.mBaiduMap.addOverlay(fragment.mOverlays.get(i));
                        }

                        fragment.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(fragment.mBounds, fragment.mStartMarkerX, fragment.mStartMarkerY, fragment.mEndMarkerX, fragment.mEndMarkerY));
                        XAxis xAxis = fragment.mChart.getXAxis();
                        xAxis.removeAllLimitLines();
                        // Chart entries use the point index as x, so granularity 1 stops the axis
                        // from labelling fractions between points; XAxisFormatter receives the
                        // same mTrackPoints list.
                        xAxis.setValueFormatter(new XAxisFormatter(fragment.mTrackPoints, 0));
                        xAxis.setGranularity(1f);
                        xAxis.setGranularityEnabled(true);

                        YAxis leftAxis = fragment.mChart.getAxisLeft();
                        leftAxis.setTextColor(Color.RED);
                        // mMaxSpeed holds the highest point speed, in m/s. The top
                        // of the axis is at least 10, e.g. a peak of 2 m/s gives 7.2, so the axis
                        // spans 0 to 10.
                        final float maxSpeed = fragment.mMaxSpeed * fragment.mSettings.speedFactor * 3.6f;
                        if (maxSpeed < 10f) {
                            leftAxis.setAxisMaximum(10f);
                        } else {
                            leftAxis.setAxisMaximum(maxSpeed);
                        }
                        leftAxis.setAxisMinimum(0f);
                        leftAxis.removeAllLimitLines();
                        leftAxis.setDrawZeroLine(false);
                        YAxis rightAxis = fragment.mChart.getAxisRight();
                        rightAxis.setTextColor(Color.rgb(51, 181, 229));
                        // mMaxAltitude and mMinAltitude hold elevations. A flat track would give a
                        // zero-height axis, so it is padded by 5 on each side, e.g. 100 becomes 95
                        // to 105.
                        if (fragment.mMaxAltitude == fragment.mMinAltitude) {
                            rightAxis.setAxisMaximum(fragment.mMaxAltitude * fragment.mSettings.altitudeFactor + 5);
                            rightAxis.setAxisMinimum(fragment.mMinAltitude * fragment.mSettings.altitudeFactor - 5);
                        } else {
                            rightAxis.setAxisMaximum(fragment.mMaxAltitude * fragment.mSettings.altitudeFactor);
                            rightAxis.setAxisMinimum(fragment.mMinAltitude * fragment.mSettings.altitudeFactor);
                        }
                        rightAxis.setDrawGridLines(false);
                        rightAxis.setDrawZeroLine(false);

                        // Speed is drawn in red against the left axis with a faded fill, and
                        // altitude as a dashed blue line against the right axis with highlighting
                        // off. These colours match the axis text colours set above.
                        fragment.mSpeedDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                        fragment.mSpeedDataSet.setColor(Color.RED);
                        fragment.mSpeedDataSet.setDrawCircles(false);
                        fragment.mSpeedDataSet.setDrawCircleHole(false);

                        fragment.mSpeedDataSet.setValueTextSize(9f);
                        fragment.mSpeedDataSet.setDrawFilled(true);
                        Drawable drawable = ContextCompat.getDrawable(fragment.getContext(), R.drawable.shape_mpchart_fade_red);
                        fragment.mSpeedDataSet.setFillDrawable(drawable);

                        fragment.mAltitudeDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        fragment.mAltitudeDataSet.enableDashedLine(10, 5, 0);
                        fragment.mAltitudeDataSet.setHighlightEnabled(false);
                        fragment.mAltitudeDataSet.setColor(Color.rgb(51, 181, 229));
                        fragment.mAltitudeDataSet.setDrawCircles(false);
                        fragment.mAltitudeDataSet.setDrawCircleHole(false);

                        fragment.mAltitudeDataSet.setValueTextSize(9f);
                        fragment.mAltitudeDataSet.setDrawFilled(false);
                        fragment.mAltitudeDataSet.setFormLineWidth(1f);

                        ArrayList dataSets = new ArrayList<>();
                        dataSets.add(fragment.mSpeedDataSet);
                        dataSets.add(fragment.mAltitudeDataSet);
                        LineData lineData = new LineData(dataSets);
                        // Value labels are turned off on both data sets, so only the lines are
                        // drawn.
                        for (Object set : lineData.getDataSets()) {
                            ((LineDataSet) set).setDrawValues(false);
                        }
                        fragment.mChart.setData(lineData);
                        fragment.mChart.setDescription(null);
                        fragment.mChart.setScaleYEnabled(false);
                        if (fragment.mPointCount < 10) {
                            fragment.mChart.invalidate();
                        } else {
                            fragment.mChart.notifyDataSetChanged();
                        }
                        // The Handler is created here on the UI thread, so it uses the main
                        // looper. mPlayRunnable gets the position count, which is 2 for a
                        // one-point track because the loader doubles that point, while mPointCount
                        // stays 1.
                        fragment.mHandler = new Handler();
                        fragment.mPlayRunnable = new DelayedRunnable(pointCount, 5, this);
                    } else {
                        AppUtils.showToastText(fragment.getContext(), "No Points", Toast.LENGTH_SHORT);
                    }
                }
                // Runs after an empty or null list as well, so the bar is hidden whether or not
                // anything was drawn.
                fragment.mProgressBar.setVisibility(View.GONE);
                fragment.mDataReady = true;
        }
    }
}
