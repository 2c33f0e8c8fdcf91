package luo.speedometergps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.track.TrackBounds;
import app.track.TrackSession;
import luo.speedviewgps.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackTestSupport.GeocoderShadow.class)
public class SaveTrackTest {

    @Test
    public void savesTrackWithTitleVehicleGpxRowAndAddresses() throws Exception {
        TrackTestSupport.freshDatabase();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TrackSession session = activity.trackSession;
        TrackTestSupport.record(session, 1_700_000_000_000L);

        TrackTestSupport.aSecondLater();
        activity.findViewById(R.id.button_save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("Morning ride");
        dialog.findViewById(R.id.vehicle_image).performClick();
        ListView vehicles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(vehicles).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        String[] row = TrackTestSupport.waitForRow("select title, vehicle, distance, start_lantitude, end_longitude, start_address, end_address from track", 7, r -> r[6] != null);
        assertEquals("Morning ride", row[0]);
        assertEquals("bike", row[1]);
        assertEquals(1.5, Double.parseDouble(row[2]), 1e-6);
        assertEquals(48.1, Double.parseDouble(row[3]), 1e-9);
        assertEquals(11.62, Double.parseDouble(row[4]), 1e-9);
        assertEquals("at 48.1,11.6", row[5]);
        assertEquals("at 48.11,11.62", row[6]);
        String startTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1_700_000_000_000L);
        File gpx = new File(AppUtils.buildGpxFilePath(activity, startTime));
        String text = new String(Files.readAllBytes(gpx.toPath()), "UTF-8");
        assertTrue(text.contains("<title>Morning ride</title>"));
        assertTrue(text.contains("<vehicle>bike</vehicle>"));
        assertEquals(3, text.split("<trkpt ").length - 1);
        assertFalse(session.started);
        assertEquals(0, session.points.size());
    }
}
