package luo.speedometergps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import luo.app.App;
import luo.customview.TrackInfoModuleView;
import luo.service.LocalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live figures of the main screen: fixes fed to the "gps" provider go through LocalService and
 * its update thread into the track, and the status thread puts them on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGpsTest {
    Application app;
    ShadowLocationManager gps;
    MainActivity activity;
    ServiceController<LocalService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled("gps", true);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        if (activity != null) activity.gpsStatusThread.running = true;
    }

    /** Starts the main screen and the service it asks for, with the intent it sent. */
    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), sent.getComponent().getClassName());
        service = Robolectric.buildService(LocalService.class, sent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** A fix, and a satellite status that uses a satellite for it. */
    void fix(double lat, double lng, float speed, double altitude) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setAltitude(altitude);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        gps.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 20, 30, 180, true, true, false, false, 0, false, 0)
                .build());
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper while the app's threads run, until the condition holds. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + screen(), System.currentTimeMillis() < end);
            // the app's clock (Robolectric's) moves on by a quarter of a second each round
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
    }

    String screen() {
        return value(activity.distanceView) + " " + value(activity.altitudeView) + " " + value(activity.durationView)
                + " " + value(activity.maxSpeedView) + " " + value(activity.avgSpeedView) + " " + value(activity.directionView)
                + " " + activity.gpsStatusText.getText();
    }

    static String value(TrackInfoModuleView view) {
        return view.valueView.getText().toString();
    }

    @Test
    public void fixesMoveTheFiguresOnScreenInTheChosenUnits() throws Exception {
        // miles (and feet) as the settings screen sets them
        App.instance.getAppComponent().setSpeedUnit(2);
        start();
        fix(48.0, 11.0, 10f, 500);
        waitFor(() -> App.instance.getAppComponent().getStatsModel().started);
        // 0.001 degrees of latitude further north (111.2 m), now at 20 m/s (72 km/h, 44.74 mph)
        fix(48.001, 11.0, 20f, 510);
        waitFor(() -> value(activity.distanceView).equals("0.07") && value(activity.maxSpeedView).equals("44.74"));
        assertEquals("1672.80", value(activity.altitudeView));
        assertEquals(" mi", activity.distanceView.unitView.getText().toString());
        assertEquals(" ft", activity.altitudeView.unitView.getText().toString());
        assertEquals(" mph", activity.maxSpeedView.unitView.getText().toString());
        assertEquals("GPS:1/2", activity.gpsStatusText.getText().toString());
        // the dial takes km/h
        assertEquals(72f, activity.speedView.speed, 0.01f);
        waitFor(() -> !value(activity.durationView).equals("00:00:00") && !value(activity.avgSpeedView).equals("0.0"));
    }
}
