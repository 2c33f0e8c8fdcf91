/*
 * Robolectric tests of the route replay's share and Excel-export icons. The share tests point the
 * pref_upload_base_url preference at a local UploadServer. The first checks the uploaded bytes and
 * form fields, the uuid stored in share_uuid and the link sent through a chooser, then shows that
 * a second share reuses the stored uuid without uploading. A stopped server drives the failure
 * path. The export test reads the written .xls back with jxl, then repeats the export with storage
 * removed. Each test opens the track with routeFragment(open(1, id)) and waits for mDataReady
 * before clicking.
 */
package app.map;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import java.nio.file.Files;
import app.common.AppUtils;
import jxl.Sheet;
import jxl.Workbook;
import server.UploadServer;
import static luo.speedometergps.RouteTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Baidu replay's share (upload to the share server) and Excel export. */
@RunWith(RobolectricTestRunner.class)
public class MapControlClickListenerTest {
    /**
     * Gives each UploadServer its own folder, which is removed after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        freshState();
    }

    /**
     * Takes the next started intent, checks that it is a chooser wrapping an ACTION_SEND, and
     * returns the sent text. Each call consumes one intent, so a second call reads the second
     * share.
     */
    static String sharedText(RoutePlaybackFragment fragment) {
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareUploadsOnceStoresUuidAndSharesLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UploadServer server = new UploadServer(temp.newFolder());
        server.start();
        try {
            // commit() writes the preference at once, so the fragment reads this base URL when the
            // share starts.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_upload_base_url", server.getBaseUrl()).commit();
            int id = saveTrack("2024-05-05 10:00:00", 4);
            RoutePlaybackFragment fragment = routeFragment(open(1, id));
            waitFor(() -> fragment.mDataReady);

            fragment.mShareIcon.performClick();
            // The click shows a ProgressDialog right away, and the test waits for it to close
            // before checking the server.
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            waitFor(() -> !dialog.isShowing());
            assertEquals(1, server.uploads.size());
            UploadServer.Upload upload = server.uploads.get(0);
            File gpx = new File(AppUtils.buildGpxFilePath(context, "2024-05-05 10:00:00"));
            // The upload is byte-for-byte the track's GPX file at buildGpxFilePath, sent with
            // method=upload and the file name as fileTypes.
            assertArrayEquals(Files.readAllBytes(gpx.toPath()), Files.readAllBytes(upload.file.toPath()));
            assertEquals("upload", upload.fields.get("method"));
            assertEquals(gpx.getName(), upload.fields.get("fileTypes"));
            assertEquals(100, dialog.getProgress());
            // The uuid returned for the upload is stored against the track id; the link is built
            // from that uuid.
            assertEquals(upload.uuid, query("select uuid from share_uuid where track_id=?", id));
            String link = "http://www.route-share.example/gpxbaidumap_v2.jsp?gpx=" + upload.uuid + "&share=share";
            assertEquals(link, sharedText(fragment));

            // the second share reuses the stored uuid
            AppUtils.lastCallTime = 0;
            fragment.mShareIcon.performClick();
            assertEquals(link, sharedText(fragment));
            // Still one upload, so the second share used the stored uuid.
            assertEquals(1, server.uploads.size());
        } finally {
            // Stopped in finally so the server does not outlive a failed assertion.
            server.stop();
        }
    }

    @Test
    public void failedUploadStoresNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is created only to get a base URL and is stopped before use, so the upload
        // has nothing to reach.
        UploadServer server = new UploadServer(temp.newFolder());
        String base = server.getBaseUrl();
        server.stop();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_upload_base_url", base).commit();
        int id = saveTrack("2024-05-06 10:00:00", 4);
        RoutePlaybackFragment fragment = routeFragment(open(1, id));
        waitFor(() -> fragment.mDataReady);

        fragment.mShareIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        // A failed upload ends in a toast with exactly this text, stores no uuid and opens no
        // chooser.
        assertEquals("\u4e0a\u4f20\u5931\u8d25", ShadowToast.getTextOfLatestToast());
        assertNull(query("select uuid from share_uuid where track_id=?", id));
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    @Test
    public void excelExportWritesOneRowPerPoint() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Free space is registered for the mounted storage directory before exporting.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        RoutePlaybackFragment fragment = routeFragment(open(1, saveTrack("2024-05-07 10:00:00", 5)));
        waitFor(() -> fragment.mDataReady);

        fragment.mSaveExcelIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        // The sheet goes to the external cache's GPX2EXCEL folder, named from the start time as
        // the GPX file is.
        File xls = new File(fragment.getContext().getExternalCacheDir(), "GPX2EXCEL/2024-05-07_10-00-00.xls");
        assertEquals(xls.getPath(), ShadowToast.getTextOfLatestToast());
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Five rows come before the data, then one row per point, so point i sits in row 5 + i.
        assertEquals(5 + 5, sheet.getRows());
        for (int i = 0; i < 5; i++) {
            assertEquals(fragment.mTrackPoints.get(i).time, sheet.getCell(1, 5 + i).getContents());
            // Column 3 is speed in km/h at i × 3.6 (the third point reads 7.2), column 5 is 10 +
            // i, and column 8 is the latitude of the shown position.
            assertEquals(i * 3.6f, Float.parseFloat(sheet.getCell(3, 5 + i).getContents()), 1e-4);
            assertEquals(10f + i, Float.parseFloat(sheet.getCell(5, 5 + i).getContents()), 1e-4);
            assertEquals(fragment.mPositions.get(i).latitude + "", sheet.getCell(8, 5 + i).getContents());
        }

        // no storage: the export answers with the storage error
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Cleared before the repeated click, as in the share test.
        AppUtils.lastCallTime = 0;
        fragment.mSaveExcelIcon.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        waitFor(() -> !second.isShowing());
        // With storage removed the export only shows the storage error toast.
        assertEquals("SD Error!", ShadowToast.getTextOfLatestToast());
    }
}
