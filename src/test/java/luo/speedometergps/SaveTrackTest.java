package luo.speedometergps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import app.common.AppUtils;
import app.track.TrackSession;
import luo.speedviewgps.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackTestSupport.GeocoderShadow.class)
public class SaveTrackTest {
    static final long START = 1_700_000_000_000L;

    MainActivity activity;
    TrackSession session;

    @Before
    public void recordATrack() {
        TrackTestSupport.freshDatabase();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        session = activity.trackSession;
        TrackTestSupport.record(session, START);
    }

    @Test
    public void savesTrackWithTitleVehicleGpxRowAndAddresses() throws Exception {
        AlertDialog dialog = tapSave();
        ((EditText) dialog.findViewById(R.id.title)).setText("Morning ride");
        dialog.findViewById(R.id.vehicle_image).performClick();
        ListView vehicles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(vehicles).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        String[] row = TrackTestSupport.waitForRow("select title, vehicle, distance, max_speed, avg_speed, time_elapased,"
                + " start_lantitude, end_longitude, start_address, end_address from track", r -> r[9] != null);
        assertArrayEquals(new String[]{"Morning ride", "bike", "1.5", "18", "9", "00:10:00", "48.1", "11.62",
                "at 48.1,11.6", "at 48.11,11.62"}, row);
        File gpx = new File(AppUtils.buildGpxFilePath(activity, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(START)));
        String text = new String(Files.readAllBytes(gpx.toPath()), "UTF-8");
        assertTrue(text.contains("<title>Morning ride</title>"));
        assertTrue(text.contains("<vehicle>bike</vehicle>"));
        assertTrue(text.contains("<distance>1500.0</distance><duration>00:10:00</duration><maxspeed>5.0</maxspeed>"));
        assertEquals(3, text.split("<trkpt ").length - 1);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(gpx.getName()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("bike", PreferenceManager.getDefaultSharedPreferences(activity).getString("last_save_vehicle", null));
        assertFalse(session.started);
        assertEquals(0, session.points.size());
    }

    @Test
    public void cancelKeepsTheTrackAndDiscardDropsIt() throws Exception {
        tapSave().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(session.started);
        assertEquals(3, session.points.size());

        tapSave().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(session.started);
        assertEquals(0, session.points.size());
        assertFalse(activity.gpsTracker.started);
        assertEquals("0", TrackTestSupport.waitForRow("select count(*) from track", r -> true)[0]);
    }

    @Test
    public void noTrackGivesAToastAndStorageIsAskedUpToSdk32() throws Exception {
        session.save();
        TrackTestSupport.aSecondLater();
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(activity.getString(R.string.track_not_start), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        TrackTestSupport.record(session, START);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            TrackTestSupport.aSecondLater();
            activity.findViewById(R.id.button_save).performClick();
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void storageErrorsLeaveTheTrackUnsaved() throws Exception {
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
        assertTrue(session.started);
    }

    AlertDialog tapSave() {
        TrackTestSupport.aSecondLater();
        activity.findViewById(R.id.button_save).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
