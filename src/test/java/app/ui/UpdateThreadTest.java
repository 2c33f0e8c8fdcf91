package app.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.track.TrackSession;
import luo.app.App;
import luo.service.LocalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the recording service's update thread (mode 1) turns fixes into the track: what counts as
 * distance and which positions become points (the automatic minimum distance).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateThreadTest {
    ServiceController<LocalService> service;
    ShadowLocationManager gps;

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Feeds a fix and waits for the service's next tick to take it (each fix has its own altitude). */
    void fix(double lat, float speed, int altitude) throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(11.0);
        l.setSpeed(speed);
        l.setAltitude(altitude);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        gps.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, true, false, 0, false, 0).build());
        ShadowLooper.idleMainLooper();
        TrackSession session = App.instance.getAppComponent().getStatsModel();
        long end = System.currentTimeMillis() + 30000;
        while (session.altitude != altitude) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // and the tick after, so that the last speed is this fix's
        long tick = session.lastTick;
        while (session.lastTick == tick) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void standingStillAddsNothingAndOnlyMovesOfFifteenMetresBecomePoints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled("gps", true);
        service = Robolectric.buildService(LocalService.class,
                new Intent(app, LocalService.class).putExtra("turn_on_gps", true)).create().startCommand(0, 1);
        TrackSession session = App.instance.getAppComponent().getStatsModel();

        fix(48.0, 5f, 1);
        fix(48.0, 0f, 2);
        assertEquals(1, session.points.size());
        // standing: the position wanders 2.2 m
        fix(48.00002, 0f, 3);
        assertEquals(0f, session.distance, 0);
        // moving on slowly: 5.6 m, 7.8 m from the first point, then 22.2 m from it
        fix(48.00007, 1f, 4);
        assertEquals(5.56f, session.distance, 0.01f);
        assertEquals(1, session.points.size());
        fix(48.0002, 1f, 5);
        assertEquals(20.01f, session.distance, 0.01f);
        assertEquals(2, session.points.size());
        assertEquals(48.0002, session.points.get(1).latLng.latitude, 0);
    }
}
