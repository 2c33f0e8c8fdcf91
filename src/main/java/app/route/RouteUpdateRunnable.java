/*
 * Applies the results of a TrackLoadThread to its route fragment, one step per action code. Code 0
 * shows the progress bar, 1 hides it and marks the data loaded, and any other code draws the
 * loaded track. Drawing adds the current, start and end markers, frames the camera on the bounds,
 * lays a blue route line over a wider black one, sets up the speed and altitude chart, and creates
 * the handler and animation task that playback later posts. Every drawing run ends by hiding the
 * progress bar and setting isDataLoaded, whether or not there were points.
 */
package app.route;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import app.chart.XAxisFormatter;
import app.common.AppUtils;
import app.playback.DelayedRunnable;

import java.util.ArrayList;

import luo.speedviewgps.R;

public final class RouteUpdateRunnable implements Runnable {

    /**
     * 0 and 1 toggle the progress bar; every other value takes the drawing branch.
     */
    public final int action;
    public final TrackLoadThread owner;

    public RouteUpdateRunnable(TrackLoadThread owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                owner.fragment.progressBar.setVisibility(View.VISIBLE);
                return;
            case 1:
                owner.fragment.progressBar.setVisibility(View.GONE);
                owner.fragment.isDataLoaded = true;
                return;
            default:
                if (owner.fragment.latLngs != null) {
                    int size = owner.fragment.latLngs.size();
                    // A null list skips drawing without notice, while an empty list or a map that
                    // is not yet ready shows the "No Points" toast.
                    if (size > 0 && owner.fragment.map != null) {
                        owner.fragment.playPauseButton.setVisibility(View.VISIBLE);
                        owner.fragment.menuButton.setVisibility(View.VISIBLE);
                        LatLng start = owner.fragment.latLngs.get(0);
                        LatLng end = owner.fragment.latLngs.get(size - 1);
                        // The heading from the first point to the second, in degrees clockwise
                        // from north, sets the arrow's starting rotation; a single-point track
                        // uses 0.
                        float startAngle = size > 1 ? (float) SphericalUtil.computeHeading(owner.fragment.latLngs.get(0), owner.fragment.latLngs.get(1)) : 0f;
                        owner.fragment.currentMarker = owner.fragment.map.addMarker((new MarkerOptions())
                                .position(owner.fragment.latLngs.get(0))
                                .flat(true)
                                .anchor(0.5f, 0.5f)
                                .rotation(startAngle)
                                .icon(BitmapDescriptorFactory.fromBitmap(owner.fragment.currentPointIcon)));
                        owner.fragment.currentMarker.setTitle("0");
                        owner.fragment.startMarker = owner.fragment.map.addMarker(new MarkerOptions()
                                .position(start)
                                .title(owner.fragment.getString(R.string.startPoint))
                                .snippet(owner.fragment.startTimeText)
                                .icon(BitmapDescriptorFactory.fromBitmap(owner.fragment.startMarkerIcon)));
                        owner.fragment.endMarker = owner.fragment.map.addMarker(new MarkerOptions()
                                .position(end)
                                .title(owner.fragment.getString(R.string.endPoint))
                                .snippet(owner.fragment.endTimeText)
                                .icon(BitmapDescriptorFactory.fromBitmap(owner.fragment.endMarkerIcon)));
                        // Zero padding fits the whole route into the map view, so the loader must
                        // have built bounds before this runs.
                        owner.fragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(owner.fragment.bounds, 0));
                        // The black 6 px line at zIndex 0 sits under the 4 px blue line at zIndex
                        // 1, leaving a 1 px dark edge on each side of the route.
                        owner.fragment.outlinePolyline = owner.fragment.map.addPolyline(new PolylineOptions()
                                .addAll(owner.fragment.latLngs)
                                .width(6f)
                                .color(Color.BLACK)
                                .geodesic(true)
                                .zIndex(0));
                        owner.fragment.routePolyline = owner.fragment.map.addPolyline(new PolylineOptions()
                                .addAll(owner.fragment.latLngs)
                                .width(4f)
                                .color(0xFF00B3FD)
                                .geodesic(true)
                                .zIndex(1));
                        // The chart is set up again on each run: limit lines are removed from both
                        // axes, and a new formatter wraps the fragment's points.
                        XAxis xAxis = owner.fragment.chart.getXAxis();
                        xAxis.removeAllLimitLines();
                        xAxis.setValueFormatter(new XAxisFormatter(owner.fragment.points, 1));
                        // Granularity 1 stops the x axis from placing labels closer than one unit
                        // apart when zoomed in.
                        xAxis.setGranularity(1f);
                        xAxis.setGranularityEnabled(true);
                        YAxis leftAxis = owner.fragment.chart.getAxisLeft();
                        leftAxis.setTextColor(Color.RED);
                        // The speed axis top is maxSpeed times 3.6 and speedFactor, with a floor
                        // of 10. A maxSpeed of 2 at factor 1 gives 7.2, so the axis stops at 10,
                        // while 20 gives 72.
                        float maximumSpeed = owner.fragment.maxSpeed * owner.fragment.settings.speedFactor * 3.6f;
                        if (maximumSpeed < 10.0f) {
                            leftAxis.setAxisMaximum(10f);
                        } else {
                            leftAxis.setAxisMaximum(maximumSpeed);
                        }
                        leftAxis.setAxisMinimum(0f);
                        leftAxis.removeAllLimitLines();
                        leftAxis.setDrawZeroLine(false);
                        YAxis rightAxis = owner.fragment.chart.getAxisRight();
                        rightAxis.setTextColor(Color.rgb(51, 181, 229));
                        // A flat altitude profile would give an empty axis range, so 5 is added
                        // above and below: an altitude of 100 with factor 1 gives 95 to 105.
                        if (owner.fragment.maxAltitude == owner.fragment.minAltitude) {
                            rightAxis.setAxisMaximum(owner.fragment.maxAltitude * owner.fragment.settings.altitudeFactor + 5.0f);
                            rightAxis.setAxisMinimum(owner.fragment.minAltitude * owner.fragment.settings.altitudeFactor - 5.0f);
                        } else {
                            rightAxis.setAxisMaximum(owner.fragment.maxAltitude * owner.fragment.settings.altitudeFactor);
                            rightAxis.setAxisMinimum(owner.fragment.minAltitude * owner.fragment.settings.altitudeFactor);
                        }
                        rightAxis.setDrawGridLines(false);
                        rightAxis.setDrawZeroLine(false);
                        // Speed is drawn in red against the left axis with a faded red fill;
                        // altitude is a dashed blue line on the right axis that cannot be
                        // highlighted.
                        owner.fragment.speedDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                        owner.fragment.speedDataSet.setColor(Color.RED);
                        owner.fragment.speedDataSet.setDrawCircles(false);
                        owner.fragment.speedDataSet.setDrawCircleHole(false);
                        owner.fragment.speedDataSet.setValueTextSize(9.0f);
                        owner.fragment.speedDataSet.setDrawFilled(true);
                        Drawable drawable = ContextCompat.getDrawable(owner.fragment.getContext(), R.drawable.shape_mpchart_fade_red);
                        owner.fragment.speedDataSet.setFillDrawable(drawable);
                        owner.fragment.altitudeDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        owner.fragment.altitudeDataSet.enableDashedLine(10.0f, 5.0f, 0);
                        owner.fragment.altitudeDataSet.setHighlightEnabled(false);
                        owner.fragment.altitudeDataSet.setColor(Color.rgb(51, 181, 229));
                        owner.fragment.altitudeDataSet.setDrawCircles(false);
                        owner.fragment.altitudeDataSet.setDrawCircleHole(false);
                        owner.fragment.altitudeDataSet.setValueTextSize(9.0f);
                        owner.fragment.altitudeDataSet.setDrawFilled(false);
                        owner.fragment.altitudeDataSet.setFormLineWidth(1);
                        ArrayList lineDataSets = new ArrayList<>();
                        lineDataSets.add(owner.fragment.speedDataSet);
                        lineDataSets.add(owner.fragment.altitudeDataSet);
                        LineData lineData = new LineData(lineDataSets);
                        // Value labels are turned off on both data sets, so the chart shows only
                        // lines.
                        for (Object set : lineData.getDataSets()) {
                            ((LineDataSet) set).setDrawValues(false);
                        }
                        owner.fragment.chart.setData(lineData);
                        owner.fragment.chart.setDescription(null);
                        owner.fragment.chart.setScaleYEnabled(false);
                        // Tracks under 10 points use a plain invalidate, and longer ones go
                        // through notifyDataSetChanged.
                        if (owner.fragment.pointCount < 10) {
                            owner.fragment.chart.invalidate();
                        } else {
                            owner.fragment.chart.notifyDataSetChanged();
                        }
                        // Handler() binds to the running thread's looper, so this step must run on
                        // a looper thread such as the main one. The play button in
                        // MenuClickListener posts animationTask on this handler, so playback needs
                        // both set here first.
                        owner.fragment.handler = new Handler();
                        owner.fragment.animationTask = new DelayedRunnable(size, 6,this);
                    } else {
                        AppUtils.showToastText(owner.fragment.getContext(), "No Points", Toast.LENGTH_SHORT);
                    }
                }
                // Reached by both the empty path and the drawn path, matching what action 1 does.
                owner.fragment.progressBar.setVisibility(View.GONE);
                owner.fragment.isDataLoaded = true;
                return;
        }
    }
}
