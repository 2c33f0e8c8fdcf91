/*
 * Runs one of several background loops chosen by mode, each repeating until stopRequested is set
 * and sleeping delayMillis between passes. Mode 0 redraws a speed panel surface. Mode 1 turns a
 * service's GPS readings into once-per-second track statistics and recorded points in a
 * TrackSession, then refreshes a status notification. Mode 2 converts a session's recorded points
 * into map polylines of at most 10000 points in the fragment's lists; any other mode only posts a
 * UI task. All state shared with other threads lives in the target's fields, which each loop reads
 * and writes directly.
 */
package app.ui;

import android.app.Notification;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.google.android.gms.maps.model.LatLng;

import app.common.AppUtils;
import app.map.RealtimeMapFragment;
import app.track.RecordedPoint;
import app.track.TrackSession;

import base.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import luo.customview.SurfaceViewSpeedPanel;
import luo.service.LocalService;
import luo.speedviewgps.R;

/**
 * The constructor only stores configuration and run() branches on mode once, so an instance runs a
 * single loop for its whole life; target is cast on each use to the type its mode expects, and a
 * wrong pairing throws ClassCastException inside run().
 */
public final class UpdateThread extends Thread {
    /**
     * Selects the loop: 0 panel drawing, 1 service tracking, 2 polyline building, any other value
     * the UI-task loop.
     */
    public final int mode;
    /**
     * Object the loop drives: a SurfaceViewSpeedPanel, a LocalService, an app.map
     * RealtimeMapFragment or an app.route RealtimeMapFragment, depending on mode.
     */
    public final Object target;
    /**
     * Written by another thread to end the loop; volatile so the running thread sees the write,
     * but it is checked only at the top of each pass, so stopping can take a full pass plus one
     * sleep.
     */
    public volatile boolean stopRequested = false;
    /**
     * Sleep after each pass in milliseconds; in mode 1 a value over 1000 skips whole seconds,
     * because work happens only when the truncated second has changed.
     */
    public final int delayMillis;
    public UpdateThread(int delayMillis, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        switch (mode){

            case 0:
                System.out.println("SurfaceViewSpeedPanelPointer:thread start");

                while (!stopRequested) {
                    SurfaceViewSpeedPanel panel = (SurfaceViewSpeedPanel)target;
                    // Checks surfaceReady and draws under the panel's monitor, so other code
                    // synchronizing on the panel cannot interleave; while the surface is not ready
                    // frames are skipped, not queued.
                    synchronized (panel) {
                        if (panel.surfaceReady)
                            panel.drawFrame();
                    }
                    // Interruptions are swallowed here, so interrupt() does not end the thread;
                    // only stopRequested does.
                    try {
                        Thread.sleep(delayMillis);
                    } catch (Exception e) {

                    }
                }
                System.out.println("SurfaceViewSpeedPanelPointer:thread exit");
                break;

            case 1:
                while (!stopRequested){
                    // For example 12345678 ms truncates to 12345000, so every pass within that
                    // second compares equal to lastTick and only sleeps.
                    long millis = System.currentTimeMillis();
                    // Work only once per whole second.
                    ((LocalService)target).currentTime = 1000L * (millis / 1000L);
                    if(((LocalService)target).currentTime != ((LocalService)target).trackSession.lastTick){
                        ((LocalService)target).trackSession.lastTick = ((LocalService)target).currentTime;
                        // While paused, the else branch records the second the pause began and
                        // sets pausePending once, guarded by running; the next unpaused pass adds
                        // the gap to pausedDuration, e.g. pausing at 100000 and resuming at 130000
                        // adds 30000 ms, so duration excludes the pause.
                        if(!((LocalService)target).settings.paused) {
                            ((LocalService)target).running = true;
                            // Session values are copied into locals, updated during the pass and
                            // written back together under the session lock at the end, so code
                            // locking the session never sees a half-updated tick; trackdata is the
                            // same session object.
                            TrackSession session = ((LocalService)target).trackSession;
                            long duration = session.duration;
                            long startTime = session.startTime;
                            long pausedDuration = session.pausedDuration;
                            float altitude = session.altitude;
                            float speed = session.speed;

                            //trackdata
                            TrackSession trackdata = ((LocalService)target).trackSession;
                            float maxSpeed = trackdata.maxSpeed;
                            float distance = trackdata.distance;
                            float averageSpeed = trackdata.avgSpeed;
                            RecordedPoint pendingPoint = trackdata.pendingPoint;

                            if(((LocalService)target).trackSession.started){
                                if(((LocalService)target).pausePending) {
                                    pausedDuration += (((LocalService)target).currentTime - ((LocalService)target).pauseStartTime);
                                    ((LocalService)target).pausePending = false;
                                }
                                // Active time, e.g. start 1000000, now 1600000 and 60000 paused
                                // gives 540000 ms; before the session starts the stored duration
                                // is kept.
                                duration = (((LocalService)target).currentTime - startTime - pausedDuration);
                            }

                            RecordedPoint newPoint = null;
                            // Without a fix nothing is recorded, the speed history is not shifted
                            // and the reported speed is 0.
                            if(((LocalService)target).gpsLocator.hasFix){
                                if(((LocalService)target).gpsLocator.started){
                                    double latitude=((LocalService)target).gpsLocator.latitude;
                                    double longitude=((LocalService)target).gpsLocator.longitude;

                                    altitude = ((LocalService)target).gpsLocator.altitude;
                                    speed = ((LocalService)target).gpsLocator.speed;

                                    boolean recordPoint=false;
                                    // Counted on the service's points list; when it is empty this
                                    // fix becomes the first point and starts the session.
                                    int count = ((LocalService)target).points.size();
                                    if(count > 0){
                                        int lastIndex = count - 1;
                                        double lastLatitude = ((LocalService)target).points.get(lastIndex).latLng.latitude;
                                        double lastLongitude = ((LocalService)target).points.get(lastIndex).latLng.longitude;

                                        // Distance is measured from the pending, not yet recorded,
                                        // point when there is one, otherwise from the last
                                        // recorded point, so each fix adds only the leg since the
                                        // previous fix.
                                        double fromLatitude = lastLatitude;
                                        double fromLongitude = lastLongitude;
                                        if(pendingPoint != null){
                                            fromLatitude = pendingPoint.latLng.latitude;
                                            fromLongitude = pendingPoint.latLng.longitude;
                                        }

                                        // A leg counts only when this or the previous tick had
                                        // nonzero speed, so position jitter while standing still
                                        // does not grow the distance.
                                        if(speed > 0.0F || ((LocalService)target).lastSpeed > 0.0F){
                                            float results[] = new float[1];
                                            Location.distanceBetween(fromLatitude, fromLongitude, latitude, longitude, results);
                                            distance += results[0];
                                        }
                                        // Every fix becomes the pending point carrying cumulative
                                        // distance and duration; unless a rule below promotes it
                                        // to newPoint, the next fix replaces it.
                                        pendingPoint = new RecordedPoint(new LatLng(latitude, longitude), altitude, speed, distance, duration, ((LocalService) target).currentTime);

                                        // A new top speed is recorded whatever its spacing, so the
                                        // peak always appears among the points.
                                        if(speed > maxSpeed) {
                                            maxSpeed = speed;
                                            newPoint = pendingPoint;
                                            pendingPoint = null;
                                        } else{
                                            float moveResults[] = new float[1];
                                            // Spacing is measured from the last recorded point,
                                            // not the pending one, so slow drift accumulates until
                                            // it crosses the threshold.
                                            Location.distanceBetween(lastLatitude, lastLongitude, latitude, longitude, moveResults);
                                            double moved = moveResults[0];

                                            // A minDistanceRecord of -1 always passes this test,
                                            // and the point is then kept only while moving and at
                                            // least 15 m from the last recorded point; any other
                                            // value records as soon as that distance is reached.
                                            if(moved >= ((LocalService) target).settings.minDistanceRecord){
                                                if(((LocalService) target).settings.minDistanceRecord != -1D)
                                                    recordPoint = true;
                                                else
                                                if(speed > 0.0F || ((LocalService) target).lastSpeed > 0.0F)
                                                if(moved >= 15D)
                                                    recordPoint = true;
                                            }
                                            if(recordPoint) {
                                                newPoint = pendingPoint;
                                                pendingPoint = null;
                                            }
                                        }
                                    }else{
                                        // The first fix is recorded with zero distance and
                                        // duration, startTime becomes this second, and maximum and
                                        // average start at the current speed.
                                        newPoint = new RecordedPoint(new LatLng(latitude, longitude), altitude, speed, 0.0F, 0L, ((LocalService) target).currentTime);
                                        ((LocalService) target).pausePending = false;
                                        TrackSession trackSession = ((LocalService) target).trackSession;
                                        // started is set under the session lock because the
                                        // write-back below checks it under the same lock.
                                        synchronized(trackSession){
                                            trackSession.started = true;
                                            averageSpeed = speed;
                                            maxSpeed = speed;
                                            startTime = ((LocalService) target).currentTime;
                                            duration = 0L;
                                            pendingPoint = null;
                                            speed = maxSpeed;
                                            distance = 0.0F;
                                        }
                                    }
                                }else
                                    newPoint = null;
                                ((LocalService) target).accumulatedSpeed = 0.0F;
                                // Shifts the speed window left, dropping the oldest slot, while
                                // accumulatedSpeed collects the largest kept value; the new
                                // reading times 3.6 fills the last slot and joins the maximum,
                                // e.g. [10, 30, 20] with 5 becomes [30, 20, 18] and
                                // accumulatedSpeed 30.
                                for(int index = 0; index < ((LocalService) target).speedHistorySize - 1; index++){
                                    ((LocalService) target).speedHistory[index] = ((LocalService) target).speedHistory[index + 1];
                                    if(((LocalService) target).accumulatedSpeed < ((LocalService) target).speedHistory[index])
                                        ((LocalService) target).accumulatedSpeed = ((LocalService) target).speedHistory[index];
                                }

                                ((LocalService) target).speedHistory[((LocalService) target).speedHistorySize - 1] = speed * 3.6F;
                                if(((LocalService) target).accumulatedSpeed < ((LocalService) target).speedHistory[((LocalService) target).speedHistorySize - 1])
                                    ((LocalService) target).accumulatedSpeed = ((LocalService) target).speedHistory[((LocalService) target).speedHistorySize - 1];
                                ((LocalService) target).settings.getClass();
                                ((LocalService) target).lastSpeed = speed;
                            }else
                                speed = 0.0F;
                            // Uses whole seconds with a floor of 1, e.g. 1500 over 300000 ms gives
                            // 5, capped at maxSpeed so the average never exceeds the peak; with
                            // zero duration the previous average stays.
                            if(duration > 0L){
                                long seconds = duration / 1000L;
                                if(seconds == 0L)
                                    seconds = 1L;
                                averageSpeed = distance / (float)seconds;
                                if(averageSpeed > maxSpeed)
                                    averageSpeed = maxSpeed;
                            }

                            LocalService service = ((LocalService) (target));
                            TrackSession lockedSession = service.trackSession;
                            long now = service.currentTime;
                            // Nothing is written back until the session has started, so ticks
                            // before the first recorded fix leave the session untouched apart from
                            // lastTick.
                            synchronized(lockedSession) {
                                if(lockedSession.started) {
                                    lockedSession.startTime = startTime;
                                    lockedSession.endTime = now;
                                    lockedSession.duration = duration;
                                    lockedSession.pausedDuration = pausedDuration;
                                    lockedSession.speed = speed;
                                    lockedSession.avgSpeed = averageSpeed;
                                    lockedSession.maxSpeed = maxSpeed;
                                    lockedSession.distance = distance;
                                    lockedSession.altitude = altitude;
                                    lockedSession.pendingPoint = pendingPoint;
                                    // The point and its coordinate are appended in the same locked
                                    // step, keeping points and latLngs the same length.
                                    if(newPoint != null) {
                                        lockedSession.points.add(newPoint);
                                        lockedSession.latLngs.add(newPoint.latLng);
                                    }
                                }
                            }
                        } else if(((LocalService)target).running) {
                            ((LocalService)target).pauseStartTime = millis / 1000L * 1000L;
                            ((LocalService)target).pausePending = true;
                            ((LocalService)target).running = false;
                        }

                        // The notification is rebuilt on every new second, whether paused or not.
                        NotificationHelper notificationHelper=((LocalService)target).notificationHelper;
                        String message;

                        // Status priority: paused first, then GPS provider disabled, then fix
                        // versus still searching.
                        if(((LocalService)target).settings.paused)
                            message=((LocalService)target).pausedText;
                        else if(!((LocalService)target).gpsLocator.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                            message=((LocalService)target).gpsDisabledText;
                        else
                            message=((((LocalService)target).gpsLocator.hasFix) ? ((LocalService)target).signalNormalText : ((LocalService)target).searchingText);

                        // Formats the values stored in the session, i.e. what this tick wrote
                        // back, with duration converted to seconds.
                        String duration=AppUtils.formatDuration(((LocalService)target).trackSession.duration / 1000L);
                        ((LocalService)target).decimalFormat.applyPattern("0.000");

                        // decimalFormat is shared and re-patterned before each use, so each
                        // pattern must be applied right before its format call: three decimals for
                        // distance, converted from metres by dividing by 1000 and scaling by
                        // distanceFactor, and two for speed, scaled by 3.6 and speedFactor.
                        String dis=((LocalService)target).decimalFormat.format(((((LocalService)target).trackSession.distance / 1000F) *((LocalService)target).settings.distanceFactor))
                                +((LocalService)target).settings.distanceUnitLabel;
                        ((LocalService)target).decimalFormat.applyPattern("0.00");
                        String speed=
                                ((LocalService)target).decimalFormat.format((((LocalService)target).gpsLocator.speed * 3.6F*((LocalService)target).settings.speedFactor)) +
                                        ((LocalService)target).settings.speedUnitLabel;

                        Notification notification = notificationHelper.
                                buildNotification(notificationHelper.context,message, duration + " , " + dis+" , " + speed,
                                        ((LocalService)target).notificationChannelId,((LocalService)target).backgroundText);
                        // Reusing id 1314 makes each tick replace the previous notification, and
                        // the cancel after the loop removes it with the same id when the thread
                        // stops.
                        notificationHelper.notificationManager.notify(1314, notification);

                    }
                    try {
                        Thread.sleep(delayMillis);
                    } catch (Exception e) {

                    }
                }
                ((LocalService)target).notificationHelper.notificationManager.cancel(1314);
                break;

            case 2:
                System.out.println("d:ThreadRefreshLine:thread start");

                int pointCount;
                while (!stopRequested) {
                    pointCount = ((RealtimeMapFragment)target).trackSession.points.size();
                    int startIndex;
                    int pendingCount = ((RealtimeMapFragment)target).currentPoints.size();

                    int polylineCount = ((RealtimeMapFragment)target).polylineOptionsList.size();

                    // With no points nothing is built, but the UI task below is still posted.
                    if(pointCount > 0){

                        // Built once from the first recorded point; coord() must come before
                        // convert(), which returns the conversion of the coordinate last set.
                        if(((RealtimeMapFragment)target).startMarkerOptions == null) {
                            ((RealtimeMapFragment)target).startBitmap = AppUtils.drawableToBitmap(R.drawable.ic_location_a, ((RealtimeMapFragment)target).getContext());
                            ((RealtimeMapFragment)target).coordinateConverter.coord(new com.baidu.mapapi.model.LatLng(((RealtimeMapFragment)target).trackSession.points.get(0).latLng.latitude, ((RealtimeMapFragment)target).trackSession.points.get(0).latLng.longitude));
                            com.baidu.mapapi.model.LatLng ll = ((RealtimeMapFragment)target).coordinateConverter.convert();
                            ((RealtimeMapFragment)target).startMarkerOptions=new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromBitmap(((RealtimeMapFragment)target).startBitmap));
                        }
                        // The track is split into polylines of at most 10000 points each.
                        int maxNodeCount=9999;
                        // On a first pass over a long track, with nothing built yet and at least
                        // 10000 points, full segments are cut directly rather than filled through
                        // the incremental path.
                        if (polylineCount == 0 && pendingCount == 0 && pointCount >= (maxNodeCount + 1)) {
                            // Consecutive segments share an endpoint, so each advances by 9999:
                            // with 25000 points, segmentCount is 24999 / 9999 = 2, the polylines
                            // cover indexes 0..9999 and 9999..19998, and 19998..24999, 5002
                            // points, go into currentPoints.
                            int segmentCount = (pointCount-1) / maxNodeCount;
                            for(int segment = 1; segment <= segmentCount; segment++){
                                List<com.baidu.mapapi.model.LatLng> points = new ArrayList<com.baidu.mapapi.model.LatLng>();
                                List<Integer> textures = new ArrayList<Integer>();
                                // The inclusive upper bound gives each segment 10000 points, its
                                // last one repeated as the next segment's first.
                                for(int index = (segment - 1) * maxNodeCount; index <= segment * maxNodeCount; index++){
                                    ((RealtimeMapFragment)target).coordinateConverter.coord(new com.baidu.mapapi.model.LatLng(((RealtimeMapFragment)target).trackSession.points.get(index).latLng.latitude, ((RealtimeMapFragment)target).trackSession.points.get(index).latLng.longitude));
                                    points.add(((RealtimeMapFragment)target).coordinateConverter.convert());
                                    textures.add(0);
                                }

                                // A lone point is doubled so the polyline has at least two
                                // vertices.
                                if(points.size() == 1){
                                    points.add(points.get(0));
                                    textures.add(0);
                                }

                                ((RealtimeMapFragment)target).polylineOptionsList.add((new PolylineOptions()).width(8).color(Color.GREEN).customTextureList(((RealtimeMapFragment)target).textureList).textureIndex(textures).dottedLine(true).points(points));
                            }

                            // The open list starts at the last segment's final point so the
                            // unfinished line connects to it.
                            for(int index = segmentCount * maxNodeCount; index < pointCount; index++){
                                ((RealtimeMapFragment)target).coordinateConverter.coord(new com.baidu.mapapi.model.LatLng(((RealtimeMapFragment)target).trackSession.points.get(index).latLng.latitude, ((RealtimeMapFragment)target).trackSession.points.get(index).latLng.longitude));
                                ((RealtimeMapFragment)target).currentPoints.add(((RealtimeMapFragment)target).coordinateConverter.convert());
                                ((RealtimeMapFragment)target).textureIndexes.add(0);
                            }
                        } else {

                            // Index of the first point not yet converted: each finished polyline
                            // accounts for 9999 new points because of its shared endpoint, plus
                            // those already in currentPoints; after the bulk example, 5002 + 2 *
                            // 9999 = 25000, so only newer points are read.
                            startIndex = (pendingCount + maxNodeCount * polylineCount);
                            if(pointCount > startIndex){
                                int index = startIndex;
                                for(; index < pointCount; index++) {
                                    ((RealtimeMapFragment)target).coordinateConverter.coord(new com.baidu.mapapi.model.LatLng(((RealtimeMapFragment)target).trackSession.points.get(index).latLng.latitude, ((RealtimeMapFragment)target).trackSession.points.get(index).latLng.longitude));
                                    ((RealtimeMapFragment)target).currentPoints.add(((RealtimeMapFragment)target).coordinateConverter.convert());
                                    ((RealtimeMapFragment)target).textureIndexes.add(0);
                                    // Stops once the open list holds 10000 points; index still
                                    // refers to the point just added.
                                    if(((RealtimeMapFragment)target).currentPoints.size() == maxNodeCount + 1)
                                        break;
                                }
                                // index below pointCount means the list filled before the new
                                // points ran out: the full list becomes a polyline, fresh lists
                                // take its place, and filling restarts at index so the new line
                                // begins on the closed line's final point.
                                if(index < pointCount){
                                    ((RealtimeMapFragment)target).polylineOptionsList.add((new PolylineOptions()).width(8).color(Color.GREEN).customTextureList(((RealtimeMapFragment)target).textureList).textureIndex(((RealtimeMapFragment)target).textureIndexes).dottedLine(true).points(((RealtimeMapFragment)target).currentPoints));

                                    ((RealtimeMapFragment)target).currentPoints = new ArrayList<com.baidu.mapapi.model.LatLng>();
                                    ((RealtimeMapFragment)target).textureIndexes = new ArrayList<Integer>();
                                    for(int nextIndex = index;nextIndex < pointCount; nextIndex++){
                                        ((RealtimeMapFragment)target).coordinateConverter.coord(new com.baidu.mapapi.model.LatLng(((RealtimeMapFragment)target).trackSession.points.get(nextIndex).latLng.latitude, ((RealtimeMapFragment)target).trackSession.points.get(nextIndex).latLng.longitude));
                                        ((RealtimeMapFragment)target).currentPoints.add(((RealtimeMapFragment)target).coordinateConverter.convert());
                                        ((RealtimeMapFragment)target).textureIndexes.add(0);
                                    }
                                }
                            }
                        }
                    }
                    // Posts task 23 to the UI thread only while the fragment is active; the point
                    // lists above are updated either way.
                    if(((RealtimeMapFragment)target).isActive)
                        ((RealtimeMapFragment)target).getActivity().runOnUiThread(new app.common.TaskRunnable(this, 23));

                    try {
                        Thread.sleep(delayMillis);
                    } catch (Exception e) {

                    }
                }
                break;

            // Any other mode builds nothing and posts task 24 to the UI thread of an app.route
            // RealtimeMapFragment while it is active, once per delayMillis.
            default:
                System.out.println("d:ThreadRefreshLine:thread start");
                while(!stopRequested){
                    if(((app.route.RealtimeMapFragment)target).isActive)
                        ((app.route.RealtimeMapFragment)target).getActivity().runOnUiThread(new app.common.TaskRunnable(this, 24));
                    try {
                        Thread.sleep(delayMillis);
                    }catch (Exception e) {

                    }
                }
                System.out.println("d:ThreadRefreshLine:thread exit_app");
        }

    }
}
