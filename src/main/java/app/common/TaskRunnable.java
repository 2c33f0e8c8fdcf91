package app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.backup.ProgressDialogHolder;
import app.gpstrack.AddressResolver;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackBean;
import app.gpstrack.TrackDatabaseHelper;
import app.gpstrack.TrackInfoListAdapter;
import app.host.ChartSelectionListener;
import app.host.GpsStatusThread;
import app.settings.AppSettings;
import app.track.SaveConfirmListener;
import app.track.SaveTrackTask;
import app.track.TrackAddressCallback;
import app.track.TrackSession;
import app.transfer.DownloadCallback;

import luo.app.App;
import luo.speedometergps.MainActivity;
import luo.speedometergps.TrackInfoListActivity;

/**
 * Runnable whose work is chosen by {@code mode}; {@code target} is the object it works on.
 */
public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public TaskRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 14: {
                // main thread, once a second: the GPS status and the six figures of the main
                // screen, converted with the units of AppSettings
                GpsStatusThread statusThread = (GpsStatusThread) target;
                MainActivity activity = statusThread.activity;
                AppSettings settings = activity.settings;
                activity.gpsStatusText.setText(statusThread.statusText);
                activity.gpsStatusText.setTextColor(statusThread.gpsColor);
                float distance, altitude, maxSpeed, avgSpeed;
                long duration;
                TrackSession session = activity.trackSession;
                synchronized (session) {
                    distance = session.distance;
                    altitude = session.altitude;
                    maxSpeed = session.maxSpeed;
                    avgSpeed = session.avgSpeed;
                    duration = session.duration;
                }
                // metres to km (or mi, nmi), m/s to km/h (or mph, knot)
                activity.distanceView.setTextValue(activity.decimalFormat.format(distance / 1000.0F * settings.distanceFactor));
                activity.altitudeView.setTextValue(activity.decimalFormat.format(altitude * settings.altitudeFactor));
                activity.durationView.setTextValue(AppUtils.formatDuration(duration / 1000L));
                activity.maxSpeedView.setTextValue(activity.decimalFormat.format(maxSpeed * 3.6F * settings.speedFactor));
                activity.avgSpeedView.setTextValue(activity.decimalFormat.format(avgSpeed * 3.6F * settings.speedFactor));
                float bearing = activity.displayBearing;
                activity.directionView.setTextValue(activity.integerFormat.format(bearing) + "°");
                activity.directionView.setTextUnit(" " + AppUtils.getCompassDirection(activity.resources, bearing));
                break;
            }
            case 16: {
                // worker thread: reads the tracks, then fills the track list on the main thread;
                // target holds the list screen (secondary) and its spinner (primary)
                AppHelper helper = (AppHelper) target;
                TrackInfoListActivity activity = (TrackInfoListActivity) helper.secondary;
                SQLiteDatabase db = AppHelper.getInstance().openDatabase("TaskRunnable");
                ArrayList<TrackBean> tracks = TrackDatabaseHelper.queryTracks(db);
                AppHelper.getInstance().closeDatabase("TaskRunnable");
                activity.runOnUiThread(() -> {
                    App.instance.getAppComponent().tracks = tracks;
                    TrackInfoListAdapter adapter = new TrackInfoListAdapter(activity);
                    adapter.trackBeanList = tracks;
                    adapter.buildItems(true);
                    adapter.listener = new ChartSelectionListener(this, 16);
                    activity.adapter = adapter;
                    activity.trackInfoFragment.recyclerView.setAdapter(adapter);
                    ((ProgressDialog) helper.primary).dismiss();
                });
                break;
            }
            case 25: {
                // worker thread: looks up the addresses of a saved track's start and end
                SaveTrackTask task = (SaveTrackTask) target;
                Context context = ((SaveConfirmListener) task.holder.dialogHolder).model.context;
                AddressResolver.resolve(context, task.startLat, task.startLng, new TrackAddressCallback(this, 0));
                AddressResolver.resolve(context, task.endLat, task.endLng, new TrackAddressCallback(this, 1));
                break;
            }
            case 21:
                // main thread, at the start of each folder of a document-tree restore: the spinner
                // shows while the folder is scanned
                ((ProgressDialogHolder) target).progressView.setVisibility(android.view.View.VISIBLE);
                break;
            case 22:
                // worker thread, after the last download of a Drive restore: the downloaded files
                // go into the app
                ((DownloadCallback) target).importDownloads(this);
                break;
            case 23: {
                // main thread, from UpdateThread mode 2: the Baidu live map draws the start marker,
                // the track lines closed since the last pass and the open line, then the position
                app.map.RealtimeMapFragment f = (app.map.RealtimeMapFragment) ((app.ui.UpdateThread) target).target;
                if (f.mapView == null || f.polylineOptionsList == null) {
                    break;
                }
                if (f.startMarkerOptions != null && f.startMarker == null) {
                    f.startMarker = (com.baidu.mapapi.map.Marker) f.baiduMap.addOverlay(f.startMarkerOptions);
                }
                for (; f.pointIndex < f.polylineOptionsList.size(); f.pointIndex++) {
                    f.baiduMap.addOverlay(f.polylineOptionsList.get(f.pointIndex));
                }
                java.util.List<com.baidu.mapapi.model.LatLng> pending = new java.util.ArrayList<>(f.currentPoints);
                if (f.mainPolyline != null) {
                    f.mainPolyline.remove();
                    f.mainPolyline = null;
                }
                if (pending.size() > 1) {
                    f.mainLineOptions = new com.baidu.mapapi.map.PolylineOptions().width(8).color(android.graphics.Color.GREEN)
                            .customTextureList(f.textureList).textureIndex(new java.util.ArrayList<>(f.textureIndexes))
                            .dottedLine(true).points(pending);
                    f.mainPolyline = (com.baidu.mapapi.map.Polyline) f.baiduMap.addOverlay(f.mainLineOptions);
                }
                app.map.RealtimeMapFragment.updateLocationOverlay(f, f.currentPoint, f.accuracyRadius);
                break;
            }
            case 24: {
                // main thread, from UpdateThread mode 3: the Google live map draws the recorded
                // track (a blue line over a wider black one) and its start marker, then the position
                app.route.RealtimeMapFragment f = (app.route.RealtimeMapFragment) ((app.ui.UpdateThread) target).target;
                if (!f.mapReady) {
                    break;
                }
                java.util.List<com.google.android.gms.maps.model.LatLng> points;
                synchronized (f.trackSession) {
                    points = new java.util.ArrayList<>(f.trackSession.latLngs);
                }
                if (points.size() > 0) {
                    if (f.startMarker == null) {
                        f.startIcon = AppUtils.drawableToBitmap(luo.speedviewgps.R.drawable.ic_location_a, f.getContext());
                        f.startMarker = f.map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                                .position(points.get(0)).title(f.getString(luo.speedviewgps.R.string.startPoint))
                                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(f.startIcon)));
                    }
                    if (f.routeLine == null) {
                        f.routeLine = f.map.addPolyline(new com.google.android.gms.maps.model.PolylineOptions()
                                .addAll(points).width(6f).color(android.graphics.Color.BLACK).geodesic(true).zIndex(0));
                        f.routeLineOverlay = f.map.addPolyline(new com.google.android.gms.maps.model.PolylineOptions()
                                .addAll(points).width(4f).color(0xFF00B3FD).geodesic(true).zIndex(1));
                    } else {
                        f.routeLine.setPoints(points);
                        f.routeLineOverlay.setPoints(points);
                    }
                }
                app.route.RealtimeMapFragment.updateLocationUi(f, f.currentPosition, f.circleRadius);
                break;
            }
            default:
                break;
        }
    }
}
