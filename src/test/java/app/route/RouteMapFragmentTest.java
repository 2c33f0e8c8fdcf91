/*
 * Robolectric tests run a route fragment's track loader without a map, then check what depends
 * only on the loaded track: the share upload, the Excel export, and the toasts for broken or old
 * GPX files. Each test saves a track through the support helpers and opens its fragment. It starts
 * a TrackLoadThread and polls until the fragment reports its data loaded. The share test points
 * the upload preference at a local UploadServer, so the uuid it receives can be compared with the
 * database row and with the sent text. The export test first fakes mounted external storage with
 * free space.
 */
package app.route;

import android.app.Dialog;
import android.content.*;
import android.os.*;
import org.junit.*;
import org.robolectric.shadows.*;
import java.io.*;
import android.preference.PreferenceManager;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.common.AppUtils;
import jxl.Sheet;
import jxl.Workbook;
import server.UploadServer;
import static luo.speedometergps.RouteTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Google replay as far as it goes without a map: its loader (which onMapReady would start)
 * and what needs only the loaded track: share and Excel export.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapFragmentTest {
    /**
     * Gives the upload server a throwaway folder that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        freshState();
    }

    static RouteMapFragment load(int id) throws InterruptedException {
        RouteMapFragment fragment = routeFragment(open(0, id));
        // Runs the loader that onMapReady would otherwise start, then blocks until isDataLoaded
        // turns true. The fragment is returned so callers can read its points and press its
        // buttons.
        new TrackLoadThread(fragment).start();
        waitFor(() -> fragment.isDataLoaded);
        return fragment;
    }

    @Test
    public void shareAndExcelOfLoadedTrack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UploadServer server = new UploadServer(temp.newFolder());
        server.start();
        try {
            // commit writes synchronously, so the preference already holds the local server's URL
            // when the share button runs.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_upload_base_url", server.getBaseUrl()).commit();
            int id = saveTrack("2024-06-01 10:00:00", 3);
            RouteMapFragment fragment = load(id);

            fragment.shareButton.performClick();
            Dialog upload = ShadowDialog.getLatestDialog();
            // The test waits for the progress dialog to close before it reads the server's first
            // upload.
            waitFor(() -> !upload.isShowing());
            String uuid = server.uploads.get(0).uuid;
            assertEquals(uuid, query("select uuid from share_uuid where track_id=?", id));
            // The share starts a chooser; the intent wrapped in its EXTRA_INTENT carries the text
            // with the uploaded uuid.
            Intent send = shadowOf(fragment.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("http://www.route-share.example/gpxgooglemap_v2.jsp?gpx=" + uuid + "&share=share",
                    send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            server.stop();
        }

        // Export needs mounted external storage and registered free space, so both are faked
        // before the second track is loaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        RouteMapFragment fragment = load(saveTrack("2024-06-02 10:00:00", 3));
        fragment.saveExcelButton.performClick();
        Dialog excel = ShadowDialog.getLatestDialog();
        waitFor(() -> !excel.isShowing());
        // The file name comes from the track's start time with separators replaced: 2024-06-02
        // 10:00:00 becomes 2024-06-02_10-00-00.xls.
        File xls = new File(context.getExternalCacheDir(), "GPX2EXCEL/2024-06-02_10-00-00.xls");
        assertEquals(xls.getPath(), ShadowToast.getTextOfLatestToast());
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Five rows come before the three point rows, so the third point sits at row index 7.
        // Column 0 holds its number 3, column 5 the value 12, and column 6 the same latitude the
        // fragment holds.
        assertEquals(5 + 3, sheet.getRows());
        assertEquals("3", sheet.getCell(0, 7).getContents());
        assertEquals(12f, Float.parseFloat(sheet.getCell(5, 7).getContents()), 1e-4);
        assertEquals(fragment.latLngs.get(2).latitude + "", sheet.getCell(6, 7).getContents());
        // BD09 is north-east of the GPS point
        assertTrue(Double.parseDouble(sheet.getCell(8, 7).getContents()) > fragment.latLngs.get(2).latitude);
    }

    @Test
    public void loadNotices() throws Exception {
        int id = saveTrack("2024-06-03 10:00:00", 3);
        // buildGpxFilePath gives the file the loader reads for that start time; overwriting it
        // with truncated XML makes parsing fail, and the parser's exception text is shown as a
        // toast.
        String path = AppUtils.buildGpxFilePath(RuntimeEnvironment.getApplication(), "2024-06-03 10:00:00");
        try (FileWriter out = new FileWriter(path)) {
            out.write("<gpx><trk>");
        }
        load(id);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.xml.sax.SAXParseException"));

        // Two bare points with no child elements are reported as old data, with the file path and
        // the point count in the toast.
        try (FileWriter out = new FileWriter(path)) {
            out.write("<gpx><trk><trkseg><trkpt lat=\"30\" lon=\"120\"/><trkpt lat=\"30\" lon=\"120\"/></trkseg></trk></gpx>");
        }
        load(id);
        assertEquals("Old data!\n File path:" + path + "\n points = 2", ShadowToast.getTextOfLatestToast());

    }

    /** A GPX file of another app: a time in its metadata. */
    @Test
    public void loadsMetadataTimeBeforeThePoints() throws Exception {
        // One point is saved; the file puts a metadata time before the track, and the loader must
        // still count exactly one point, at latitude 30.
        int id = saveTrack("2024-06-04 10:00:00", 1);
        try (FileWriter out = new FileWriter(AppUtils.buildGpxFilePath(RuntimeEnvironment.getApplication(), "2024-06-04 10:00:00"))) {
            out.write("<gpx><metadata><time>2024-06-04T10:00:00Z</time></metadata><trk><trkseg><trkpt lat=\"30\" lon=\"120\">"
                    + "<currentdistance>0</currentdistance></trkpt></trkseg></trk></gpx>");
        }
        RouteMapFragment fragment = load(id);
        assertEquals(1, fragment.pointCount);
        assertEquals(30, fragment.latLngs.get(0).latitude, 0);
    }
}
