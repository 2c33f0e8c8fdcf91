/*
 * Robolectric tests of the track detail screen, each run over two tracks saved into a fresh
 * database and opened at a list position through TrackTestSupport's helpers. They check the fields
 * the detail rows show, and edits made through the row sheets and written back to the track table.
 * They also check that the screen, its sheet and a single map survive rotation and recreation, and
 * that a delete removes the track with its gpx file and list row. Further tests cover address
 * lookup and copying, both map previews, the route and share icons, and a scanned code that
 * uploads the gpx file to a local server. Database results are read with waitForRow and a
 * predicate the row must meet, and later UI changes are read with waitFor.
 */
package luo.speedometergps;

import static luo.speedometergps.TrackTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import app.gpstrack.AppHelper;
import app.map.RouteMapFragment;
import app.net.HttpClient;
import app.route.RoutePreviewFragment;
import camera.CameraManager;
import luo.app.App;
import luo.speedviewgps.R;
import server.UploadServer;

/**
 * The class-wide geocoder shadow supplies the addresses that the lookup test reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackTestSupport.GeocoderShadow.class)
public class TrackInfoDetailActivityTest {

    /** Two saved tracks: the list shows Late (row 2) and Early (row 4). */
    @Before
    public void saveTracks() {
        // Each test starts from an empty database, so ids and counts from an earlier test do not
        // carry over. Early is inserted first and Late second, which the queries on _id=2 rely on
        // to reach Late.
        freshDatabase();
        insertTrack("2024-05-01 08:00:00", "Early", "car", 1.25);
        insertTrack("2024-05-02 09:00:00", "Late", "bike", 2.5);
    }

    @Test
    public void opensTheTappedTrackWithItsRows() throws Exception {
        // Position 4 is Early, the older track, and the pager shows it as page 1 after Late on
        // page 0, so pages run newest first.
        TrackInfoDetailActivity detail = openDetail(4);
        assertEquals(1, detail.dayPager.getCurrentItem());
        // Row 2 is the title and row 4 the description, as the edit test shows; both read Early
        // for this track.
        assertEquals("Early", detailText(detail, 2, R.id.tv_content));
        assertEquals("Early", detailText(detail, 4, R.id.tv_content));
        // Row 8 holds the duration and row 9 the distance with three decimals. Rows 12 and 13 hold
        // two speeds with two decimals, in km/h because no unit setting was changed.
        assertEquals("00:10:00", detailText(detail, 8, R.id.tv_content));
        assertEquals("1.250 km", detailText(detail, 9, R.id.tv_content));
        assertEquals("18.00 km/h", detailText(detail, 12, R.id.tv_content));
        assertEquals("9.00 km/h", detailText(detail, 13, R.id.tv_content));
        // Google maps (the default provider) get the A/B preview with both points
        RoutePreviewFragment map = (RoutePreviewFragment) previewMap(detail);
        assertEquals(48.1, map.pointA.latitude, 1e-9);
        assertEquals(11.62, map.pointB.longitude, 1e-9);
    }

    @Test
    public void editsTitleCategoryAndDescription() throws Exception {
        TrackInfoDetailActivity detail = openDetail(2);
        // tapRow spaces each tap and idles the looper, so each sheet is in place before its field
        // is set.
        View sheet = tapRow(detail, 2);
        ((EditText) sheet.findViewById(R.id.title)).setText("Commute");
        sheet.findViewById(R.id.tv_save).performClick();
        sheet = tapRow(detail, 4);
        ((EditText) sheet.findViewById(R.id.description)).setText("Rain all the way");
        sheet.findViewById(R.id.tv_save).performClick();
        // Row 3 is the vehicle row; its sheet's ib_run button sets the vehicle with no save step.
        tapRow(detail, 3).findViewById(R.id.ib_run).performClick();

        // The predicate waits for the last of the three writes, the vehicle, and then expects the
        // earlier title and description to be stored too.
        String[] row = waitForRow("select title, description, vehicle from track where _id=2", r -> "run".equals(r[2]));
        assertArrayEquals(new String[]{"Commute", "Rain all the way", "run"}, row);
        assertEquals("Commute", detailText(detail, 2, R.id.tv_content));
        assertEquals("Rain all the way", detailText(detail, 4, R.id.tv_content));
        // The vehicle row's icon is identified by the drawable resource it was created from.
        ImageView icon = detailList(detail).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_content);
        assertEquals(R.drawable.ic_run, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void turningThePhoneKeepsTheScreenTheSheetAndOneMap() throws Exception {
        // Baidu: the stand-in map lays out again on a turn (Play services are missing here)
        App.instance.getAppComponent().mapProvider = 1;
        TrackInfoDetailActivity shown = openDetail(2);
        tapRow(shown, 2);
        Configuration landscape = new Configuration(shown.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The test support's own controller applies the change, and assertSame below shows the
        // activity is kept rather than rebuilt.
        TrackTestSupport.detail.configurationChange(landscape);
        ShadowLooper.idleMainLooper();
        assertSame(shown, TrackTestSupport.detail.get());
        // The sheet is looked up in the shown page's child fragment manager, so it must stay
        // attached to that page and its dialog must still be showing.
        DialogFragment sheet = (DialogFragment) page(shown).getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(sheet.getDialog().isShowing());
        // Counting map fragments among the page's children would catch a second map added when the
        // page lays out again; exactly one is expected.
        long maps = page(shown).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RouteMapFragment).count();
        assertEquals(1, maps);
    }

    @Test
    public void sheetsMadeAgainWithTheScreenStillSaveAndDelete() throws Exception {
        App.instance.getAppComponent().mapProvider = 1;
        openDetail(2);
        tapRow(TrackTestSupport.detail.get(), 2);
        // recreate builds a new activity from saved state. The sheet found afterwards was
        // restored, not opened by a tap, and its save must still reach the database.
        TrackInfoDetailActivity detail = TrackTestSupport.detail.recreate().get();
        View sheet = ((DialogFragment) page(detail).getChildFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) sheet.findViewById(R.id.title)).setText("Commute");
        sheet.findViewById(R.id.tv_save).performClick();
        waitForRow("select title from track where _id=2", r -> "Commute".equals(r[0]));

        // The delete icon opens a confirmation in the activity's own fragment manager. The screen
        // is rebuilt before OK is pressed, so the restored dialog must still delete the renamed
        // track.
        detail.findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        detail = TrackTestSupport.detail.recreate().get();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog")).getView()
                .findViewById(R.id.bt_dialog_ok).performClick();
        waitForRow("select count(*) from track where title='Commute'", r -> "0".equals(r[0]));
    }

    @Test
    public void deletesTheShownTrackItsFileAndListRow() throws Exception {
        // gpxFile creates the file for Early's start time, so its removal by the delete can be
        // checked.
        File gpx = gpxFile("2024-05-01 08:00:00");
        TrackInfoDetailActivity detail = openDetail(4);
        detail.findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog")).getView()
                .findViewById(R.id.bt_dialog_ok).performClick();
        // With Early gone the pager holds one page, and Late moves into row 2 of the page shown.
        waitFor(() -> detail.dayPager.getAdapter().getCount() == 1);

        assertFalse(gpx.exists());
        waitForRow("select count(*) from track where title='Early'", r -> "0".equals(r[0]));
        assertEquals("Late", detailText(detail, 2, R.id.tv_content));
        // Pausing and resuming the list kept by TrackTestSupport rebuilds it from the database.
        // The header, one day section and Late give 3 items, and the header counts 1 trip.
        TrackInfoListActivity list = TrackTestSupport.list.pause().resume().get();
        assertEquals(3, list.adapter.getItemCount());
        assertEquals("All trips:1", text(laidOut(list.trackInfoFragment.recyclerView), 0, R.id.tv_track_all));
    }

    @Test
    public void looksUpMissingAddressesAndCopiesOneOnLongPress() throws Exception {
        // no address is found for Early's start
        AppHelper.getInstance().openDatabase("test").execSQL("update track set start_lantitude=85 where title='Early'");
        AppHelper.getInstance().closeDatabase("test");
        TrackInfoDetailActivity detail = openDetail(4);
        // Only what the lookup found is stored: the start address stays null, and the end gets the
        // geocoder shadow's text.
        String[] row = waitForRow("select start_address, end_address from track where title='Early'", r -> r[1] != null);
        assertArrayEquals(new String[]{null, "at 48.11,11.62"}, row);
        waitFor(() -> detailText(detail, 6, R.id.tv_address_b).startsWith("at"));
        View route = detailList(detail).findViewHolderForAdapterPosition(6).itemView;
        // With no address, the start line falls back to coordinates with one decimal, so 85 shows
        // as 85.0 and the saved longitude as 11.6.
        assertEquals("Lat/Lng:85.0/11.6", detailText(detail, 6, R.id.tv_address_a));
        // Both spinners are hidden once the lookups end, whether or not an address was found.
        assertEquals(View.GONE, route.findViewById(R.id.progress_bar_a).getVisibility());
        assertEquals(View.GONE, route.findViewById(R.id.progress_bar_b).getVisibility());

        // The long press opens a popup whose first item copies the address text. Its listener is
        // called directly through the popup shadow.
        route.findViewById(R.id.tv_address_b).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("at 48.11,11.62", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy also vibrates for 50 ms.
        assertEquals(50L, shadowOf((Vibrator) detail.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void baiduPreviewShowsBothPointsAndFitsThem() throws Exception {
        App.instance.getAppComponent().mapProvider = 1;
        TrackInfoDetailActivity detail = openDetail(4);
        // The Baidu preview comes later, so the wait checks both the fragment's type and that its
        // map holds two overlays, one marker per point.
        waitFor(() -> previewMap(detail) instanceof RouteMapFragment && ((RouteMapFragment) previewMap(detail)).baiduMap.overlays.size() == 2);
        RouteMapFragment map = (RouteMapFragment) previewMap(detail);
        LatLng a = ((Marker) map.baiduMap.overlays.get(0)).getPosition();
        LatLng b = ((Marker) map.baiduMap.overlays.get(1)).getPosition();
        // The markers sit at the fragment's pointA and pointB, which lie near the saved start and
        // end within the stated tolerances.
        assertEquals(map.pointA.latitude, a.latitude, 1e-9);
        assertEquals(map.pointB.longitude, b.longitude, 1e-9);
        assertEquals(48.1, a.latitude, 0.01);
        assertEquals(11.62, b.longitude, 0.02);
        // a later layout pass fits both points
        detail.getWindow().getDecorView().requestLayout();
        BaiduMap baiduMap = map.baiduMap;
        waitFor(() -> baiduMap.getMapStatus().zoom > 10);
        // Fitting centres the map on the midpoint, so the target latitude is the mean of the two
        // marker latitudes within 0.01.
        assertEquals((a.latitude + b.latitude) / 2, baiduMap.getMapStatus().target.latitude, 0.01);
    }

    @Test
    public void routeIconOpensTheRouteOnlyWhenTheGpxFileExists() throws Exception {
        // Only Late's start time gets a gpx file; Early, on page 1, has none.
        gpxFile("2024-05-02 09:00:00");
        TrackInfoDetailActivity detail = openDetail(2);
        // Row 6 carries the route icon, which for a track with a gpx file starts RouteActivity
        // with the title as an extra.
        detailList(detail).findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_detail_route).performClick();
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("Late", route.getStringExtra("track_title"));

        // Switching to page 1 without animation shows Early. Its missing file makes the same icon
        // show a toast and start nothing.
        detail.dayPager.setCurrentItem(1, false);
        aSecondLater();
        detailList(detail).findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_detail_route).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("No data!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheGpxFileThroughTheFileProvider() throws Exception {
        // The file for Late's start time must exist for sharing to start an ACTION_SEND intent.
        File gpx = gpxFile("2024-05-02 09:00:00");
        TrackInfoDetailActivity detail = openDetail(2);
        detail.findViewById(R.id.iv_share).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Late", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's FileProvider. Its path nests the file under
        // year and month folders and names it after the start time.
        assertEquals("luo.speedviewgps.fileprovider", uri.getAuthority());
        assertEquals("/external_files/data/SpeedometerGPS/gpx/2024/05/2024-05-02_09-00-00.gpx", uri.getPath());

        // With the file deleted, the second tap reports that no gpx file is found and starts
        // nothing.
        gpx.delete();
        aSecondLater();
        detail.findViewById(R.id.iv_share).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("No gpx file found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scansACodeAndUploadsTheGpxFileWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gpx = gpxFile("2024-05-02 09:00:00");
        // The upload server runs in this JVM and keeps what it receives in its uploads list. The
        // finally block stops it even when an assertion fails.
        UploadServer server = new UploadServer(Files.createTempDirectory("uploads").toFile());
        server.start();
        // Both singletons are cleared so that none left by an earlier test is reused with other
        // preferences.
        HttpClient.instance = null;
        CameraManager.instance = null;
        // the code the camera sees: a QR code image that the camera stand-in's setting names
        File code = new File(app.getCacheDir(), "code.png");
        BitMatrix matrix = new QRCodeWriter().encode("share-7f3a", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Each set bit of the 200 × 200 matrix becomes a black pixel and each clear bit a white
        // one.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(code)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The base URL sends uploads to the local server, and PREF_SCAN_IMAGE names the image file
        // the camera code reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_upload_base_url", server.getBaseUrl())
                .putString(CameraManager.PREF_SCAN_IMAGE, code.getPath()).commit();
        try {
            TrackInfoDetailActivity detail = openDetail(2);
            // The camera is not yet granted, so the scan icon first asks for the CAMERA
            // permission.
            detail.findViewById(R.id.iv_scan).performClick();
            assertEquals(Manifest.permission.CAMERA, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // Request code 3 with result 0, PackageManager.PERMISSION_GRANTED, lets the detail
            // screen go on and start the scanner for a result.
            detail.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{0});
            ShadowActivity.IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();

            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            // the preview surface appears (the device's part): the camera opens on the code image
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(capture.surfaceView).getFakeSurfaceHolder();
            // Calling surfaceCreated on every registered callback brings up the preview surface.
            // Iterating over a copy keeps the loop from failing if a callback changes the list.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            waitFor(capture::isFinishing);
            // The decoded text comes back in the result extra and must match the text encoded
            // above.
            assertEquals("share-7f3a", shadowOf(capture).getResultIntent().getStringExtra("result"));
            // Passing the scanner's result code and intent to the detail screen starts the upload
            // tagged with that code.
            shadowOf(detail).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

            // Success needs both an upload on the server and the last toast reporting it.
            waitFor(() -> !server.uploads.isEmpty() && "Upload successful".equals(ShadowToast.getTextOfLatestToast()));
            UploadServer.Upload upload = server.uploads.get(0);
            assertEquals("share-7f3a", upload.fields.get("code"));
            assertEquals(gpx.getName(), upload.fileName);
            // The server must hold the gpx file byte for byte, under its own name and with the
            // scanned code in the code field.
            assertArrayEquals(Files.readAllBytes(gpx.toPath()), Files.readAllBytes(upload.file.toPath()));
        } finally {
            server.stop();
        }
    }

    /** The A/B map of the page shown. */
    static Fragment previewMap(TrackInfoDetailActivity detail) {
        detailList(detail);
        // The first child of either map type is returned. Null means the page has no preview yet,
        // which the Baidu test waits past.
        for (Fragment child : page(detail).getChildFragmentManager().getFragments()) {
            if (child instanceof RouteMapFragment || child instanceof RoutePreviewFragment) return child;
        }
        return null;
    }

    /** Taps a detail row; returns the view of the sheet it opens. */
    static View tapRow(TrackInfoDetailActivity detail, int row) {
        // aSecondLater runs before the tap, as it does before each later tap on the same screen in
        // these tests.
        aSecondLater();
        detailList(detail).findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The row sheets are tagged dialog in the page's child fragment manager, while the delete
        // confirmation lives in the activity's.
        return ((DialogFragment) page(detail).getChildFragmentManager().findFragmentByTag("dialog")).getView();
    }
}
