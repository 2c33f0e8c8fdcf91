/*
 * Runs MainActivity and LocalService together over a shadowed LocationManager whose "gps" provider
 * is enabled. The tests feed in fixes and satellite statuses, then wait for the results to reach
 * the screen modules, the dial and the service's notification. Each test that needs the screen
 * calls start first: it builds the screen, checks that the screen asked for LocalService with
 * turn_on_gps, and builds the service from that intent. The session, the tracker, the unit and the
 * paused flag are read through App.instance.getAppComponent(), which the screen and the service
 * share. Because the app's own threads do the work, waitFor polls in real time while idling the
 * main looper, and tearDown destroys the service and then the screen.
 */
package luo.speedometergps;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.AppUtils;
import app.track.TrackSession;
import gps.GpsTracker;
import luo.app.App;
import luo.customview.TrackInfoModuleView;
import luo.floatingwindow.FloatWindowService;
import luo.service.LocalService;
import luo.speedviewgps.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen with its recording service: fixes fed to the "gps" provider go through
 * LocalService and its update thread into the track, and the status thread puts them on the
 * screen; the record item, the compass, the permission prompts, the exit dialog, the orientation
 * and Set GPS.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGpsTest {
    Application app;
    /**
     * This is the shadow of the system LocationManager; simulateLocation and simulateGnssStatus go
     * through it to the app's listeners.
     */
    ShadowLocationManager gps;
    /**
     * Kept so tearDown and the orientation test can drive the lifecycle; activity holds
     * screen.get().
     */
    ActivityController<MainActivity> screen;
    MainActivity activity;
    /**
     * It stays null until start runs, which is why tearDown checks it.
     */
    ServiceController<LocalService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled before start so the service finds it on; the GPS-state test
        // turns it off later.
        gps.setProviderEnabled("gps", true);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        // stopping the screen ends its status thread and its compass
        if (screen != null) screen.pause().stop().destroy();
    }

    /** Starts the main screen and the service it asks for, with the intent it sent. */
    void start() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        Intent sent = shadowOf(app).getNextStartedService();
        // Fails if the screen started any other service before this one.
        assertEquals(LocalService.class.getName(), sent.getComponent().getClassName());
        assertTrue(sent.getBooleanExtra("turn_on_gps", false));
        // The first command uses start id 1; deliver uses 2 for later ones.
        service = Robolectric.buildService(LocalService.class, sent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a drawer item. */
    void tap(int item) {
        // a person taps slower than this test: the drawer drops a tap within a second of the last
        AppUtils.lastCallTime = 0;
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idles so the item's handler and anything it posted have run.
        ShadowLooper.idleMainLooper();
    }

    /** Hands the service the intent the screen sent it last. */
    void deliver() {
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), sent.getComponent().getClassName());
        // withIntent swaps in the intent the record item sent, and startCommand(0, 2) delivers it
        // as a second start of the running service.
        service.withIntent(sent).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
    }

    /** A fix, and a satellite status that uses a satellite for it. */
    void fix(double lat, float speed, double altitude) {
        // the provider hands on one fix a second (the service asks for 1000 ms)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(11.0);
        l.setSpeed(speed);
        l.setAltitude(altitude);
        l.setTime(System.currentTimeMillis());
        // elapsedRealtimeNanos comes from SystemClock, which the idle above moved on by a second,
        // so each fix is a second after the last on that clock.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        // Each fix is followed by a status that counts satellite 1 as used; the GPS-state test
        // sends a second status afterwards to undo that.
        satellites(true);
    }

    /** A satellite status with two satellites in view, the first used for the fix or not. */
    void satellites(boolean used) {
        // After the constellation come the satellite id, 30 or 20 dB-Hz, elevation, azimuth, the
        // ephemeris and almanac flags, and used-in-fix, then no carrier frequency and no baseband
        // value. With two satellites in view, the screen shows GPS:1/2 or GPS:0/2.
        gps.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, used, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 20, 30, 180, true, true, false, false, 0, false, 0)
                .build());
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper while the app's threads run, until the condition holds. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 30 s of real time. The condition is checked before any wait, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // On a timeout the message carries all the figures on screen, to show how far they
            // got.
            assertTrue("timed out: " + screen(), System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Sleeping lets the app's own threads run, and idling runs what they posted to the
            // main looper.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Joins the six module values and the GPS status text with spaces; it is used only in failure
     * messages.
     */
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
        fix(48.0, 10f, 500);
        // started turns true once the first fix has been taken into the session.
        waitFor(() -> App.instance.getAppComponent().getStatsModel().started);
        // 0.001 degrees of latitude further north (111.2 m), now at 20 m/s (72 km/h, 44.74 mph)
        fix(48.001, 20f, 510);
        // 111.2 m is 0.0691 mi, which shows as 0.07 with two decimals.
        waitFor(() -> value(activity.distanceView).equals("0.07") && value(activity.maxSpeedView).equals("44.74"));
        // 1672.80 is the last fix's 510 m times 3.28, shown in feet with two decimals.
        assertEquals("1672.80", value(activity.altitudeView));
        assertEquals(" mi", activity.distanceView.unitView.getText().toString());
        assertEquals(" ft", activity.altitudeView.unitView.getText().toString());
        assertEquals(" mph", activity.maxSpeedView.unitView.getText().toString());
        assertEquals("GPS:1/2", activity.gpsStatusText.getText().toString());
        // the dial takes km/h
        assertEquals(72f, activity.speedView.speed, 0.01f);
        // Duration and average speed move with elapsed time, so they are waited for rather than
        // read once.
        waitFor(() -> !value(activity.durationView).equals("00:00:00") && !value(activity.avgSpeedView).equals("0.0"));
    }

    @Test
    public void approximateLocationAloneStartsNoTracking() {
        // Coarse location stays granted from setUp; without fine location the tracker must not
        // run.
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        start();
        assertFalse(App.instance.getAppComponent().getGpsTracker().running);
    }

    @Test
    public void recordItemPausesAndResumesTheTrack() throws Exception {
        start();
        TrackSession session = App.instance.getAppComponent().getStatsModel();
        GpsTracker tracker = App.instance.getAppComponent().getGpsTracker();
        MenuItem record = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_item_record);
        fix(48.0, 10f, 500);
        waitFor(() -> session.started);

        // The record item flips the shared paused flag and its own title and icon at once; the
        // service learns of the change only when deliver hands it the intent the tap sent.
        tap(R.id.menu_item_record);
        assertTrue(App.instance.getAppComponent().paused);
        assertEquals("Start", record.getTitle().toString());
        assertEquals(R.drawable.ic_start, shadowOf(record.getIcon()).getCreatedFromResId());
        deliver();
        assertFalse(tracker.running);
        // The service marks a pending pause and gives notification 1314 the paused title.
        waitFor(() -> service.get().pausePending && app.getString(R.string.paused).equals(notificationTitle()));
        // a fix 111 m away while paused moves nothing
        fix(48.001, 20f, 510);
        // This real-time wait gives the update thread time to take the fix, if it were going to.
        Thread.sleep(1500);
        // All three values stay at the first fix: latitude 48.0, no distance, and a max speed of
        // 10 m/s.
        assertEquals(48.0, tracker.latitude, 0);
        assertEquals(0f, session.distance, 0);
        assertEquals(10f, session.maxSpeed, 0);

        tap(R.id.menu_item_record);
        assertFalse(App.instance.getAppComponent().paused);
        assertEquals("Pause", record.getTitle().toString());
        assertEquals(R.drawable.ic_pause, shadowOf(record.getIcon()).getCreatedFromResId());
        deliver();
        assertTrue(tracker.running);
        // the paused time is kept apart from the duration
        waitFor(() -> !service.get().pausePending);
        // The pause spanned the one-second idle in fix and the 1.5 s sleep, so at least 1000 ms is
        // counted as paused.
        assertTrue(session.pausedDuration >= 1000);
    }

    @Test
    public void compassTurnsTheDirectionModuleAndTheDial() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // New sensors are added to the shadow SensorManager before start, so the screen finds both
        // and turns its compass on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        start();
        assertTrue(activity.compassEnabled);
        // lying flat, magnetic north along -x: the top of the phone points east. The heading is
        // worked out on every tenth event, the first one with gravity alone.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(new float[]{-30, 0, -40}).build());
        }
        // displayBearing is already set when the events have been sent, so it is read at once; the
        // direction module's text comes later and is waited for.
        assertEquals(90f, activity.displayBearing, 0.01f);
        waitFor(() -> value(activity.directionView).equals("90°"));
        assertEquals(" E", activity.directionView.unitView.getText().toString());
        // The dial gets the same 90 degrees as the module.
        assertEquals(90f, activity.speedView.bearing, 0.01f);
    }

    /** The need-permission dialog AppHelper shows, and the icon it shows. */
    static int permissionDialogIcon() {
        // The latest dialog must be an androidx AlertDialog that is showing; the cast fails
        // otherwise.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The icon's resource id shows which permission the dialog is about: location in one test,
        // storage in the other.
        return shadowOf(((ImageView) dialog.findViewById(R.id.permissions_storage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void backgroundLocationIsExplainedAskedForAndADenialOffersTheSettings() {
        // Only background location is denied, so start shows the explanation sheet.
        shadowOf(app).denyPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        start();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LocationBackgroundRequireDialogFragment");
        // The sheet's OK button requests the background permission with request code 1.
        sheet.getDialog().findViewById(R.id.bt_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals("android.permission.ACCESS_BACKGROUND_LOCATION", request.requestedPermissions[0]);

        // Clears earlier starts so that the settings intent is the next one read.
        shadowOf(activity).clearNextStartedActivities();
        // -1 is PERMISSION_DENIED; the denial opens the need-permission dialog with the location
        // icon.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1});
        assertEquals(R.drawable.ic_location, permissionDialogIcon());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's positive button opens the app's details page in Settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void storageResultsOpenWhatTheyWereAskedFor() {
        start();
        // everything granted: no explanation sheet
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LocationBackgroundRequireDialogFragment"));
        String[] storage = MainActivity.STORAGE_PERMISSIONS;
        // The permissions are granted in the shadow too, so the screen's own permission check
        // agrees with the result passed in.
        shadowOf(app).grantPermissions(storage);
        // pendingAction records what the storage request was for: 1 opens the track list, 2 opens
        // backup, and 0 opens the save dialog. The request code is 0, and a grant result of 0 is
        // PERMISSION_GRANTED.
        activity.pendingAction = 1;
        activity.onRequestPermissionsResult(0, storage, new int[]{0});
        assertEquals(TrackInfoListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.pendingAction = 2;
        activity.onRequestPermissionsResult(0, storage, new int[]{0});
        assertEquals(BackupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the save dialog: no track recorded yet
        activity.pendingAction = 0;
        activity.onRequestPermissionsResult(0, storage, new int[]{0});
        assertEquals(app.getString(R.string.track_not_start), ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(storage);
        // A denied storage result opens the need-permission dialog with the folder icon.
        activity.onRequestPermissionsResult(0, storage, new int[]{-1});
        assertEquals(R.drawable.ic_folder_outline, permissionDialogIcon());
    }

    /** Opens the exit dialog from the drawer and taps one of its rows. */
    android.app.AlertDialog exitRow(int row) {
        // tap resets the repeat-tap guard, so exitRow can be called several times in a row.
        tap(R.id.menu_item_exit);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a list of exactly four rows; performItemClick with a null view
        // clicks by position and id.
        ListView rows = (ListView) shadowOf(dialog).getView();
        assertEquals(4, rows.getAdapter().getCount());
        rows.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        // Every row closes the dialog.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitDialogRows() throws Exception {
        start();
        // Row 3 leaves the task in front, while row 2 below moves it to the back.
        exitRow(3);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        exitRow(2);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // the overlay without its permission: its setup screen, where it is granted
        exitRow(1);
        assertEquals(SetupFloatSpeedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShadowSettings.setCanDrawOverlays(true);
        exitRow(1);
        // Once overlays are allowed, row 1 starts FloatWindowService instead of the setup screen.
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), overlay.getComponent().getClassName());
        assertTrue(overlay.getBooleanExtra("EXTRA_START_SERVICE", false));

        fix(48.0, 10f, 500);
        TrackSession session = App.instance.getAppComponent().getStatsModel();
        // A session is started first, so that row 0 is seen to end it as well as stop LocalService
        // and finish the screen.
        waitFor(() -> session.started);
        exitRow(0);
        assertEquals(LocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(session.started);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheScreenSwapsTheLayoutAndHidesTheAd() {
        start();
        // At start, in portrait, the ad container is shown.
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        RuntimeEnvironment.setQualifiers("+land");
        // The Configuration is a copy of the resources' configuration after the qualifier change,
        // so the screen sees landscape.
        screen.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertEquals(View.GONE, activity.adContainer.getVisibility());
        ConstraintLayout.LayoutParams distance = (ConstraintLayout.LayoutParams) activity.distanceView.getLayoutParams();
        // beside the dial (content_main_landscape), not under it
        assertEquals(R.id.backGroundLineView, distance.startToEnd);
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        distance = (ConstraintLayout.LayoutParams) activity.distanceView.getLayoutParams();
        // In portrait, distanceView starts at the parent's start instead of beside the dial.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, distance.startToStart);
    }

    @Test
    public void setGpsOpensTheLocationSettings() {
        start();
        tap(R.id.menu_item_set_gps);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Set GPS starts the location settings for a result, with request code 0.
        assertEquals(0, settings.requestCode);
    }

    String notificationTitle() {
        // Reads notification 1314 from the shadow NotificationManager; the method returns null
        // while none is posted, so waitFor can poll before the notification appears.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1314);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void gpsStateShowsOnScreenAndInTheNotification() throws Exception {
        start();
        // a fix, but no satellite used for it: no speed on the dial, status in red
        fix(48.0, 10f, 500);
        // This second status marks satellite 1 as unused, so 0 of the 2 satellites count as used.
        satellites(false);
        waitFor(() -> activity.gpsStatusText.getText().toString().equals("GPS:0/2")
                && app.getString(R.string.Searching_Satellite).equals(notificationTitle()));
        // 0xFFFF0000 is opaque red; 0xFFFFFFFF below is opaque white.
        assertEquals(0xFFFF0000, activity.gpsStatusText.getCurrentTextColor());
        // The fix said 10 m/s, yet the dial stays at 0 while no satellite is used.
        assertEquals(0f, activity.speedView.speed, 0);

        satellites(true);
        waitFor(() -> activity.gpsStatusText.getText().toString().equals("GPS:1/2")
                && app.getString(R.string.Satellite_signal_is_normal).equals(notificationTitle()));
        assertEquals(0xFFFFFFFF, activity.gpsStatusText.getCurrentTextColor());
        // Once satellite 1 is used, the dial shows 10 m/s × 3.6 = 36 km/h.
        assertEquals(36f, activity.speedView.speed, 0.01f);

        // Turning the provider off shows GPS:× in red and the disabled title, and the dial drops
        // to 0.
        gps.setProviderEnabled("gps", false);
        waitFor(() -> activity.gpsStatusText.getText().toString().equals("GPS:\u00D7")
                && app.getString(R.string.GPS_is_disabled).equals(notificationTitle()));
        assertEquals(0xFFFF0000, activity.gpsStatusText.getCurrentTextColor());
        assertEquals(0f, activity.speedView.speed, 0);
    }
}
