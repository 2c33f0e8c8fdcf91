/*
 * Robolectric tests of the live map fragment in MapRealtimeActivity, with map provider 1 and the
 * gps provider enabled. fix() pushes a location and a GNSS status through ShadowLocationManager
 * after advancing the looper clock. Positions are compared as strings of the map SDK's conversion
 * from GPS to BD09, made by bd09(). The tests cover following the position and drawing the
 * recorded track, stopping and resuming follow by touch, compass rotation, the layer picker, and
 * drawing a long TrackSession in joined polylines. Tests call open() after any setup that must
 * come first; tearDown closes whatever a test created.
 */
package app.map;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.track.RecordedPoint;
import app.track.TrackSession;
import luo.app.App;
import luo.service.LocalService;
import luo.speedometergps.MapRealtimeActivity;
import luo.speedviewgps.R;

import static luo.speedometergps.RouteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Baidu live map, fed by fixes of the "gps" provider through the Baidu location stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeMapFragmentTest {
    Application app;
    /**
     * Shadow of the platform LocationManager; fixes of the "gps" provider are injected through it.
     */
    ShadowLocationManager gps;
    ActivityController<MapRealtimeActivity> screen;
    ServiceController<LocalService> service;
    /**
     * The fragment found in map_fragment_container once open() has run; it is null before.
     */
    RealtimeMapFragment map;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        // The cast in open() relies on this provider setting putting a RealtimeMapFragment in the
        // container.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_map_provider", 1).commit();
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled("gps", true);
    }

    @After
    public void tearDown() {
        // Each controller is torn down only if the test created it; most tests never start the
        // service.
        if (screen != null) screen.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    void open() {
        screen = Robolectric.buildActivity(MapRealtimeActivity.class).setup();
        // Idling the main looper runs work posted during setup before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        map = (RealtimeMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.map_fragment_container);
    }

    /** A fix a second after the last one, with a satellite used for it. */
    void fix(double lat, double lng, float speed, float bearing, float accuracy) {
        // idleFor advances the simulated clock by 1100 ms, which moves the SystemClock value
        // stamped below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        // One GPS satellite, marked as used in the fix.
        gps.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, true, false, 0, false, 0).build());
        // Runs the location and status callbacks posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Positions are compared as the toString of this conversion, so expected and actual values
     * come from the same converter.
     */
    static String bd09(double lat, double lng) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert().toString();
    }

    /**
     * The map's overlays filtered to polylines, in the order they were added.
     */
    List<Polyline> lines() {
        List<Polyline> lines = new ArrayList<>();
        for (Object o : map.baiduMap.overlays) if (o instanceof Polyline) lines.add((Polyline) o);
        return lines;
    }

    void touch(long heldMillis) {
        View container = map.getView().findViewById(R.id.map_container);
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger is held for heldMillis of looper time before it is lifted at the same point,
        // so timers due during the hold have run before ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + heldMillis, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void followsTheLivePositionAndDrawsTheRecordedTrack() throws Exception {
        // the recording service runs as the main screen starts it
        service = Robolectric.buildService(LocalService.class, new Intent(app, LocalService.class)
                .putExtra("turn_on_gps", true)).create().startCommand(0, 1);
        open();
        // The session that the recording service fills and the map reads.
        TrackSession session = App.instance.getAppComponent().getStatsModel();
        for (int i = 0; i < 3; i++) {
            fix(31.2 + i * 0.001, 121.5, 10f, 90f, 12f);
            // A final copy for the lambda; each fix must be recorded before the next one is sent.
            int recorded = i + 1;
            waitFor(() -> session.points.size() == recorded);
        }
        // The third fix is at 31.2 + 2 × 0.001 = 31.202.
        String last = bd09(31.202, 121.5);
        // The map redraws asynchronously, so the test waits for a three-point polyline and the
        // marker on the last fix.
        waitFor(() -> map.mainPolyline != null && map.mainPolyline.getPoints().size() == 3
                && last.equals(map.locationMarker.getPosition().toString()));

        assertEquals(bd09(31.2, 121.5), map.mainPolyline.getPoints().get(0).toString());
        assertEquals(last, map.mainPolyline.getPoints().get(2).toString());
        assertEquals(bd09(31.2, 121.5), map.startMarker.getPosition().toString());
        // The marker turns opposite to the bearing: a bearing of 90 gives a rotation of -90.
        assertEquals(-90f, map.locationMarker.getRotate(), 0f);
        assertEquals(last, map.accuracyCircle.getCenter().toString());
        // The accuracy circle's radius is the fix accuracy of 12.
        assertEquals(12, map.accuracyCircle.getRadius());
        // 10 m/s shown in km/h
        assertEquals("36.00 km/h", map.infoWindowView.mTitleView.getText().toString());
        // the camera follows, turned to the heading
        assertEquals(last, map.baiduMap.getMapStatus().target.toString());
        // The map's rotation equals the 90° bearing of the last fix.
        assertEquals(90f, map.baiduMap.getMapStatus().rotate, 0f);
    }

    @Test
    public void longTouchStopsFollowingAndLocateTurnsItBackOn() throws Exception {
        open();
        fix(31.2, 121.5, 5f, 0f, 10f);
        String a = bd09(31.2, 121.5);
        waitFor(() -> a.equals(map.baiduMap.getMapStatus().target.toString()));

        // A 50 ms touch leaves following on; a 300 ms hold turns it off.
        touch(50);
        assertTrue("a short tap keeps following", map.followLocation);
        touch(300);
        assertFalse(map.followLocation);

        fix(31.21, 121.5, 5f, 0f, 10f);
        String b = bd09(31.21, 121.5);
        waitFor(() -> b.equals(map.locationMarker.getPosition().toString()));
        // The marker moves to b, but with following off the camera stays at a.
        assertEquals(a, map.baiduMap.getMapStatus().target.toString());

        // The locate button turns following back on and recentres on the latest position b at
        // once.
        map.getView().findViewById(R.id.locate).performClick();
        assertTrue(map.followLocation);
        assertEquals(b, map.baiduMap.getMapStatus().target.toString());
    }

    @Test
    public void compassTurnsTheMapWhenTheSettingIsOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_is_use_orientation_listener", true).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Both sensors are added before open(), so they exist when the fragment registers its
        // listeners.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowSensors.addSensor(accel);
        shadowSensors.addSensor(magnet);
        open();
        fix(31.2, 121.5, 5f, 90f, 10f);
        // lying flat, magnetic north to the right: the phone points west
        for (int i = 0; i < 16; i++) {
            // Gravity lies along z, so the device lies flat.
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(new float[]{0f, 0f, 9.81f}).setTimestamp(i).build());
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet)
                    .setValues(new float[]{30f, 0f, -40f}).setTimestamp(i).build());
        }
        // The map's rotation reaches 270 within half a degree; the marker takes the opposite sign,
        // as with a bearing.
        waitFor(() -> Math.abs(map.baiduMap.getMapStatus().rotate - 270f) < 0.5f);
        assertEquals(-270f, map.locationMarker.getRotate(), 0.5f);
    }

    @Test
    public void layerButtonSetsTheMapType() {
        open();
        map.getView().findViewById(R.id.map_layer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Two map types; index 1 is Satellite, and clicking it with its item view sets the
        // satellite type.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Satellite", list.getAdapter().getItem(1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.baiduMap.getMapType());
    }

    @Test
    public void openedOnALongTrackStartsAtItsEndAndDrawsItInJoinedLinesOfAtMost10000Points() throws Exception {
        TrackSession session = App.instance.getAppComponent().getStatsModel();
        // 25000 points are put in the session before open(), each 1e-5 degree further north.
        for (int i = 0; i < 25000; i++) {
            session.points.add(point(i));
            session.latLngs.add(point(i).latLng);
        }
        open();
        // The last point is at 31.2 + 24999 × 1e-5 = 31.44999.
        String end = bd09(31.2 + 24999 * 1e-5, 121.5);
        assertEquals(end, map.locationMarker.getPosition().toString());
        assertEquals(end, map.baiduMap.getMapStatus().target.toString());
        waitFor(() -> map.pointIndex == 2 && map.mainPolyline != null);
        assertEquals(3, lines().size());
        // Points 0–9999 form the first line and 9999–19998 the second, each 10000 points sharing
        // an end. The main polyline runs from 19998 to 24999, which is 5002 points.
        assertEquals(10000, lines().get(0).getPoints().size());
        assertEquals(10000, lines().get(1).getPoints().size());
        assertEquals(5002, map.mainPolyline.getPoints().size());

        // The points are added while holding the session's lock.
        synchronized (session) {
            for (int i = 25000; i < 30000; i++) session.points.add(point(i));
        }
        // With 30000 points, the third full line runs from 19998 to 29997, and the main polyline
        // keeps 29997–29999, which is 3 points.
        waitFor(() -> map.pointIndex == 3 && map.mainPolyline.getPoints().size() == 3);
        List<Polyline> lines = lines();
        int drawn = 0;
        for (int i = 0; i < lines.size(); i++) {
            List<LatLng> p = lines.get(i).getPoints();
            if (i > 0) {
                List<LatLng> previous = lines.get(i - 1).getPoints();
                // Each line starts on the point where the previous one ends.
                assertEquals(previous.get(previous.size() - 1).toString(), p.get(0).toString());
            }
            // Counting size − 1 per line counts every joint once.
            drawn += p.size() - 1;
        }
        // every recorded point once, the shared ends counted once
        assertEquals(29999, drawn);
        assertEquals(bd09(31.2 + 29999 * 1e-5, 121.5), map.mainPolyline.getPoints().get(2).toString());
    }

    static RecordedPoint point(int i) {
        // Point i lies at 31.2 + i × 1e-5 north, 121.5 east, with the other values taken from i.
        return new RecordedPoint(new com.google.android.gms.maps.model.LatLng(31.2 + i * 1e-5, 121.5), 0f, 1f, i, i * 1000L, i * 1000L);
    }
}
