/*
 * Robolectric tests of the replay fragment on the map SDK. They cover loading a saved track and
 * drawing markers, polylines and the speed chart, the toasts for missing, broken and old files,
 * and GPX files written by other apps. They also cover stepped playback with its speed buttons,
 * and the menu, chart tap, marker tap, fit and layer controls. Every test opens a track through
 * openLoaded, which waits for mDataReady. Playback and animations are then driven by advancing the
 * main looper clock with idle().
 */
package app.map;

import androidx.appcompat.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.*;
import com.baidu.mapapi.map.*;
import org.junit.*;
import org.robolectric.shadows.*;
import java.io.*;
import android.view.MotionEvent;
import android.view.View;
import com.baidu.mapapi.model.LatLng;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import app.common.AppUtils;
import app.track.CoordTransform;
import static luo.speedometergps.RouteTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Baidu replay: load and draw, the load's notices, playback and the map controls. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlaybackFragmentTest {
    @Before
    public void setUp() {
        freshState();
    }

    /**
     * Opens the replay for a track id in mode 1 and returns once loading has finished. The wait
     * also ends for id 999, which has no row.
     */
    static RoutePlaybackFragment openLoaded(int id) throws InterruptedException {
        RoutePlaybackFragment fragment = routeFragment(open(1, id));
        waitFor(() -> fragment.mDataReady);
        return fragment;
    }

    /**
     * Advances the main looper clock by ms, which runs any playback steps and animations that fall
     * due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadDrawsRouteMarkersAndChartAndFillsRow() throws Exception {
        int id = saveTrack("2024-05-01 10:00:00", 20);
        RoutePlaybackFragment fragment = openLoaded(id);

        List<Marker> markers = new ArrayList<>();
        List<Polyline> lines = new ArrayList<>();
        for (Overlay o : fragment.mBaiduMap.overlays) {
            if (o instanceof Marker) markers.add((Marker) o);
            if (o instanceof Polyline) lines.add((Polyline) o);
        }
        // Three markers in all, the start and end markers among them.
        assertEquals(3, markers.size());
        // assertSame: the markers hold the very LatLng objects kept in mPositions.
        assertSame(fragment.mPositions.get(0), fragment.mStartMarker.getPosition());
        assertSame(fragment.mPositions.get(19), fragment.mEndMarker.getPosition());
        assertEquals(1, lines.size());
        // Twenty points fit in one polyline, below the 10000-point limit.
        assertEquals(20, lines.get(0).getPoints().size());
        // the points are shown converted to BD09: north-east of the GPS ones
        assertTrue(fragment.mPositions.get(0).latitude > 30 && fragment.mPositions.get(0).longitude > 120);
        assertEquals(2, fragment.mChart.getData().getDataSets().size());
        // The speed set peaks at 19 × 3.6 = 68.4, the last point's speed in km/h.
        assertEquals(19 * 3.6f, fragment.mSpeedDataSet.getYMax(), 1e-3);
        assertEquals(View.VISIBLE, fragment.mPlayPause.getVisibility());
        // The info window title reads [index/count][time], starting at point 1 of 20 with the
        // start time.
        assertEquals("[1/20][" + fragment.mStartTimeText + "]", fragment.mCurrentPointInfoWindow.titleView.getText().toString());
        // start and end coordinates written back to the row (the shown BD09 points converted back)
        double[] start = CoordTransform.bd09ToWgs84(fragment.mPositions.get(0).latitude, fragment.mPositions.get(0).longitude);
        // The start_lantitude column holds the first shown BD09 point converted back to WGS84.
        assertEquals(start[0], number("select start_lantitude from track where _id=?", id), 1e-9);
    }

    /** Long routes go in polylines of at most 10000 points that share their ends; one point is doubled. */
    @Test
    public void polylineChunks() throws Exception {
        RoutePlaybackFragment fragment = openLoaded(saveTrack("2024-05-08 10:00:00", 20000));
        List<List<LatLng>> lines = new ArrayList<>();
        for (Overlay o : fragment.mBaiduMap.overlays) if (o instanceof Polyline) lines.add(((Polyline) o).getPoints());
        // With 20000 points, the lines are 0–9999, 9999–19998 and 19998–19999, which gives 2
        // points in the last one.
        assertEquals(3, lines.size());
        assertEquals(10000, lines.get(0).size());
        assertEquals(10000, lines.get(1).size());
        assertEquals(2, lines.get(2).size());
        // The shared end is the same LatLng object in both lines.
        assertSame(lines.get(0).get(9999), lines.get(1).get(0));
        assertSame(fragment.mPositions.get(19999), lines.get(2).get(1));

        fragment = openLoaded(saveTrack("2024-05-09 10:00:00", 1));
        assertEquals(1, fragment.mPointCount);
        assertEquals(2, fragment.mPositions.size());
        // On a one-point track the vehicle marker is left unrotated at 0.
        assertEquals(0f, fragment.mVehicleMarker.getRotate(), 0f);
    }

    @Test
    public void loadNotices() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // no row for the id: the progress bar goes, nothing is drawn
        RoutePlaybackFragment fragment = openLoaded(999);
        // With no row for id 999, no track is loaded and the progress bar is hidden.
        assertNull(fragment.mTrackBean);
        assertEquals(View.GONE, fragment.mProgressBar.getVisibility());

        // a row whose file is gone
        int id = saveTrack("2024-05-02 10:00:00", 3);
        String path = AppUtils.buildGpxFilePath(context, "2024-05-02 10:00:00");
        new File(path).delete();
        openLoaded(id);
        // A missing file gives this toast, which ends with the expected path.
        assertEquals("File is not exist!\n File path:" + path, ShadowToast.getTextOfLatestToast());

        // a file that does not parse
        try (FileWriter out = new FileWriter(path)) {
            out.write("<gpx><trk>");
        }
        openLoaded(id);
        // A parse failure is shown as the exception's text, beginning with its class name and
        // ending with the file path.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.xml.sax.SAXParseException"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("File path:" + path));

        // a path that can't be opened as a file
        new File(path).delete();
        new File(path).mkdir();
        openLoaded(id);
        // A directory at the path fails to open as a file; it is removed again before the next
        // case.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        new File(path).delete();

        // old data: points without the current distance
        try (FileWriter out = new FileWriter(path)) {
            out.write("<gpx><trk><trkseg><trkpt lat=\"30\" lon=\"120\"><ele>1</ele></trkpt></trkseg></trk></gpx>");
        }
        fragment = openLoaded(id);
        // A point without currentdistance is read as old data: the toast names the path and the
        // point count, and no vehicle marker is made.
        assertEquals("Old data!\n File path:" + path + "\n points = 1", ShadowToast.getTextOfLatestToast());
        assertNull(fragment.mVehicleMarker);
    }

    /** A GPX file of another app: a time in its metadata, lon written before lat. */
    @Test
    public void loadsMetadataTimeAndLonFirst() throws Exception {
        int id = saveTrack("2024-05-10 10:00:00", 1);
        try (FileWriter out = new FileWriter(AppUtils.buildGpxFilePath(RuntimeEnvironment.getApplication(), "2024-05-10 10:00:00"))) {
            out.write("<gpx><metadata><time>2024-05-10T10:00:00Z</time></metadata><trk><trkseg><trkpt lon=\"120\" lat=\"30\">"
                    + "<currentdistance>0</currentdistance></trkpt></trkseg></trk></gpx>");
        }
        RoutePlaybackFragment fragment = openLoaded(id);
        assertEquals(1, fragment.mPointCount);
        // The latitude is read by attribute name, so lat="30" is kept despite the order, and it
        // stays within 0.01 of 30 after conversion.
        assertEquals(30, fragment.mPositions.get(0).latitude, 0.01);
    }

    @Test
    public void playbackStepsAlongTheRoute() throws Exception {
        RoutePlaybackFragment fragment = openLoaded(saveTrack("2024-05-03 10:00:00", 6));
        fragment.mPlayPause.performClick();
        // Play sets mPlaying and toasts the current step interval, 0.5s.
        assertTrue(fragment.mPlaying);
        assertEquals("0.5s", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertSame(fragment.mPositions.get(0), fragment.mVehicleMarker.getPosition());
        idle(500);
        // After 1000 ms the vehicle sits on point 0; 500 ms later it is on point 1.
        assertSame(fragment.mPositions.get(1), fragment.mVehicleMarker.getPosition());
        assertEquals("[2/6][" + AppUtils.formatDateTime(fragment.getContext(), fragment.mTrackPoints.get(1).time) + "]",
                fragment.mCurrentPointInfoWindow.titleView.getText().toString());

        fragment.mSpeedUp.performClick();
        assertEquals(4, fragment.mSpeedIndex);
        // One press of speed-up moves the index to 4, and the interval becomes 0.3s.
        assertEquals("0.3s", ShadowToast.getTextOfLatestToast());
        fragment.mSpeedUp.performClick();
        fragment.mSpeedUp.performClick();
        fragment.mSpeedDown.performClick();
        // Up, up, down ends on 4 rather than 5, so the index stops at its top value instead of
        // climbing to 6.
        assertEquals(4, fragment.mSpeedIndex);

        // pause holds the vehicle where it is
        fragment.mPlayPause.performClick();
        assertFalse(fragment.mPlaying);
        idle(5000);
        // While paused, 5 s of looper time leave the vehicle on point 1.
        assertSame(fragment.mPositions.get(1), fragment.mVehicleMarker.getPosition());

        // play on to the end: the last point, then playback stops and starts over next time
        fragment.mPlayPause.performClick();
        // 10 s is more than the remaining four steps need.
        idle(10000);
        assertSame(fragment.mPositions.get(5), fragment.mVehicleMarker.getPosition());
        assertFalse(fragment.mPlaying);
        // At the end the selection goes back to 0 and the speed-up button is hidden.
        assertEquals(0, fragment.mSelectedIndex);
        assertEquals(View.GONE, fragment.mSpeedUp.getVisibility());
    }

    @Test
    public void controlsFitLayerMenuChartAndMarkers() throws Exception {
        RoutePlaybackFragment fragment = openLoaded(saveTrack("2024-05-04 10:00:00", 20));
        BaiduMap map = fragment.mBaiduMap;
        // The target after loading; fit must restore it.
        LatLng fitted = map.getMapStatus().target;

        // menu opens the side buttons
        fragment.mMoreIcon.performClick();
        // The menu animation runs on looper time, so 1 s passes before the side buttons are
        // checked.
        idle(1000);
        assertTrue(fragment.mMenuOpen);
        assertEquals(View.VISIBLE, fragment.mShareIcon.getVisibility());
        assertEquals(View.VISIBLE, fragment.mFitScreenIcon.getVisibility());

        // a tap on the chart moves the vehicle to that point
        fragment.mChart.draw(new Canvas(Bitmap.createBitmap(fragment.mChart.getWidth(), fragment.mChart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The x coordinate maps index 10 of 19 intervals across the width less 72, offset by 36.
        // For a 1000 px chart that gives 36 + 928 × 10 / 19 ≈ 524.4.
        float x = 36 + (fragment.mChart.getWidth() - 72) * 10 / 19f;
        long t = SystemClock.uptimeMillis();
        // An ACTION_DOWN alone selects the point, moves the vehicle there and centres the map on
        // it.
        fragment.mChart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        assertEquals(10, fragment.mSelectedIndex);
        assertSame(fragment.mPositions.get(10), fragment.mVehicleMarker.getPosition());
        assertSame(fragment.mPositions.get(10), map.getMapStatus().target);

        // a tap on the start marker centres it; fit brings the whole route back
        fragment.onMarkerClick(fragment.mStartMarker);
        assertSame(fragment.mPositions.get(0), map.getMapStatus().target);
        fragment.mFitScreenIcon.performClick();
        assertEquals(fitted.latitude, map.getMapStatus().target.latitude, 1e-9);
        // Fit returns the camera to the loaded target within 1e-9.
        assertEquals(fitted.longitude, map.getMapStatus().target.longitude, 1e-9);

        // the layer picker sets the map type
        fragment.mLayerIcon.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the layer list is the satellite type.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());

        // menu again hides them
        fragment.mMoreIcon.performClick();
        idle(1000);
        assertFalse(fragment.mMenuOpen);
        // The closed menu leaves the side buttons INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, fragment.mShareIcon.getVisibility());
    }
}
