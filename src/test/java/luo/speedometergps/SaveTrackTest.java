/*
 * Exercises the main screen's save flow: recording, the save dialog's three buttons, the storage
 * permission gate on older SDK levels, storage failures, and the time stamps written to the GPX
 * file. Each test starts with a fresh database, location permissions granted and the gps provider
 * enabled, then builds MainActivity and keeps its TrackSession to watch recording state. The first
 * test runs the recording service and feeds it simulated gps fixes; the others fill the session
 * through TrackTestSupport.record. Saved output is checked in the track table, polled with
 * waitForRow, and in the GPX file located from the row's start_time.
 */
package luo.speedometergps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.DatatypeFactory;

import app.common.AppUtils;
import app.track.TrackSession;
import luo.service.LocalService;
import luo.speedviewgps.R;

/**
 * Geocoding goes through TrackTestSupport.GeocoderShadow, so the addresses stored with a track are
 * the ones that shadow yields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackTestSupport.GeocoderShadow.class)
public class SaveTrackTest {
    /**
     * Fixed instant handed to TrackTestSupport.record; the time-zone test compares the first GPX
     * time against it.
     */
    static final long START = 1_700_000_000_000L;

    ActivityController<MainActivity> screen;
    MainActivity activity;
    TrackSession session;
    /**
     * Set only by the test that starts the service; teardown destroys it, when present, before the
     * screen.
     */
    ServiceController<LocalService> service;

    @Before
    public void startTheMainScreen() {
        TrackTestSupport.freshDatabase();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.ACCESS_BACKGROUND_LOCATION");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", true);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        // The activity's own session is kept so tests can check started and the point list after
        // each step.
        session = activity.trackSession;
    }

    @After
    public void stopTheMainScreen() {
        if (service != null) service.destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void savesATrackRecordedFromGpsFixesWithTitleVehicleGpxRowAndAddresses() throws Exception {
        // The main screen is expected to have started LocalService; the test builds the service
        // from that very intent and delivers a start command so it takes fixes.
        service = Robolectric.buildService(LocalService.class, shadowOf(activity.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        fix(48.0, 10f);
        // The first fix starts the session; waitFor keeps running the looper until the service has
        // acted on it.
        TrackTestSupport.waitFor(() -> session.started);
        // 0.001 degrees further north (111.2 m) at a new top speed: a recorded point
        fix(48.001, 20f);
        TrackTestSupport.waitFor(() -> session.points.size() == 2);
        // The title is typed, the vehicle picker opened and its second entry chosen, which the row
        // shows as bike, then the positive button saves.
        AlertDialog dialog = tapSave();
        ((EditText) dialog.findViewById(R.id.title)).setText("Morning ride");
        dialog.findViewById(R.id.vehicle_image).performClick();
        ListView vehicles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(vehicles).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Polls until end_address, index 6, is set, so the row is read only once both addresses
        // are stored.
        String[] row = TrackTestSupport.waitForRow("select title, vehicle, max_speed, start_lantitude, end_lantitude,"
                + " start_address, end_address, distance, time_elapased, start_time from track", r -> r[6] != null);
        // Max speed 20 m/s × 3.6 is stored as 72; the start and end latitudes are those of the two
        // fixes.
        assertArrayEquals(new String[]{"Morning ride", "bike", "72", "48", "48.001", "at 48.0,11.0", "at 48.001,11.0"},
                Arrays.copyOf(row, 7));
        // The stored distance is in kilometres: 0.001° of latitude is about 111.2 m, so 0.1112.
        assertEquals(0.1112, Double.parseDouble(row[7]), 0.0001);
        // The GPX file is located from start_time, index 9, through AppUtils.buildGpxFilePath.
        File gpx = new File(AppUtils.buildGpxFilePath(activity, row[9]));
        String text = new String(Files.readAllBytes(gpx.toPath()), "UTF-8");
        assertTrue(text.contains("<title>Morning ride</title>"));
        assertTrue(text.contains("<vehicle>bike</vehicle>"));
        // The duration element must equal time_elapased from the row and be followed directly by
        // maxspeed in m/s, 20.0, not the converted 72 stored in the table.
        assertTrue(text.contains("<duration>" + row[8] + "</duration><maxspeed>20.0</maxspeed>"));
        assertTrue(text.contains("<trkpt lat=\"48.0\" lon=\"11.0\">"));
        assertTrue(text.contains("<trkpt lat=\"48.001\" lon=\"11.0\">"));
        // After saving, the toast ends with the file name, the dialog is closed, the chosen
        // vehicle is remembered, and the session is reset with no points.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(gpx.getName()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("bike", PreferenceManager.getDefaultSharedPreferences(activity).getString("last_save_vehicle", null));
        assertFalse(session.started);
        assertEquals(0, session.points.size());
    }

    @Test
    public void cancelKeepsTheTrackAndDiscardDropsIt() throws Exception {
        // record leaves the session started with three points, as the checks after cancel confirm.
        TrackTestSupport.record(session, START);
        // The negative button cancels: the session keeps running with its points.
        tapSave().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(session.started);
        assertEquals(3, session.points.size());

        // The neutral button discards: both the session and gpsTracker stop, and no row is
        // written.
        tapSave().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(session.started);
        assertEquals(0, session.points.size());
        assertFalse(activity.gpsTracker.started);
        // count(*) always returns one row, so the predicate accepts the first read.
        assertEquals("0", TrackTestSupport.waitForRow("select count(*) from track", r -> true)[0]);
    }

    @Test
    public void noTrackGivesAToastAndStorageIsAskedUpToSdk32() throws Exception {
        TrackTestSupport.aSecondLater();
        // With nothing recorded, save only shows the track_not_start toast and no dialog.
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(activity.getString(R.string.track_not_start), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        TrackTestSupport.record(session, START);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 32 through reflection and restored in finally, so later tests see
        // the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            TrackTestSupport.aSecondLater();
            activity.findViewById(R.id.button_save).performClick();
            // At level 32 the tap requests WRITE_EXTERNAL_STORAGE instead of opening the dialog.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A result of 0 is PERMISSION_GRANTED; after it the save dialog must appear.
            activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void storageErrorsLeaveTheTrackUnsaved() throws Exception {
        TrackTestSupport.record(session, START);
        // With external storage unmounted, saving ends in a storage toast and a closed dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tapSave().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TrackTestSupport.waitFor(() -> "Error:Check your Storage!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's folder can't be made: a file stands where it goes
        File folder = new File(AppUtils.getDataDirPath(activity) + activity.getString(R.string.app_folder));
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        tapSave().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TrackTestSupport.waitFor(() -> "Storage Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", TrackTestSupport.waitForRow("select count(*) from track", r -> true)[0]);
        // Neither failure writes a row or stops the session, so the recording can still be saved.
        assertTrue(session.started);
    }

    /** On a device off UTC the GPX point times still name the instants of the points. */
    @Test
    public void gpxTimesAreThePointInstantsOffUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Shanghai is eight hours ahead of UTC, yet the parsed time must still equal START, so the
        // written time has to carry its offset or be given in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            TrackTestSupport.record(session, START);
            tapSave().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String start = TrackTestSupport.waitForRow("select start_time from track", r -> true)[0];
            String text = new String(Files.readAllBytes(new File(AppUtils.buildGpxFilePath(activity, start)).toPath()), "UTF-8");
            // Takes the text of the first time element; DatatypeFactory parses it as an XML Schema
            // dateTime, offset included, into epoch milliseconds.
            String time = text.substring(text.indexOf("<time>") + 6, text.indexOf("</time>"));
            assertEquals(START, DatatypeFactory.newInstance().newXMLGregorianCalendar(time).toGregorianCalendar().getTimeInMillis());
        } finally {
            // Restores the default zone so later tests run in the zone they started with.
            TimeZone.setDefault(zone);
        }
    }

    /** A fix from the "gps" provider, a second after the last (the service asks for one a second). */
    void fix(double latitude, float speed) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(11.0);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        gps.simulateLocation(location);
        // a satellite used for the fix: without one the fix doesn't count
        gps.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, true, false, 0, false, 0).build());
        ShadowLooper.idleMainLooper();
    }

    AlertDialog tapSave() {
        // The looper is drained after the click so the dialog exists before the latest one is
        // fetched; callers then press its buttons.
        TrackTestSupport.aSecondLater();
        activity.findViewById(R.id.button_save).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
