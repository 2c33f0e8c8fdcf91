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
public class RouteMapFragment2Test {
    @Before
    public void setUp() {
        freshState();
    }

    static RouteMapFragment2 openLoaded(int id) throws InterruptedException {
        RouteMapFragment2 fragment = routeFragment(open(1, id));
        waitFor(() -> fragment.dataReady);
        return fragment;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadDrawsRouteMarkersAndChartAndFillsRow() throws Exception {
        int id = saveTrack("2024-05-01 10:00:00", 20);
        RouteMapFragment2 fragment = openLoaded(id);

        List<Marker> markers = new ArrayList<>();
        List<Polyline> lines = new ArrayList<>();
        for (Overlay o : fragment.baiduMap.overlays) {
            if (o instanceof Marker) markers.add((Marker) o);
            if (o instanceof Polyline) lines.add((Polyline) o);
        }
        assertEquals(3, markers.size());
        assertSame(fragment.latLngs.get(0), fragment.startMarker.getPosition());
        assertSame(fragment.latLngs.get(19), fragment.endMarker.getPosition());
        assertEquals(1, lines.size());
        assertEquals(20, lines.get(0).getPoints().size());
        // the points are shown converted to BD09: north-east of the GPS ones
        assertTrue(fragment.latLngs.get(0).latitude > 30 && fragment.latLngs.get(0).longitude > 120);
        assertEquals(2, fragment.chart.getData().getDataSets().size());
        assertEquals(19 * 3.6f, fragment.chartStyleOne.getYMax(), 1e-3);
        assertEquals(View.VISIBLE, fragment.playPauseButton.getVisibility());
        assertEquals("[1/20][" + fragment.labelOne + "]", fragment.pointInfoWindow.titleView.getText().toString());
        // start and end coordinates written back to the row (as GCJ-02 of the shown points)
        double[] start = CoordTransform.wgs84ToGcj02(fragment.latLngs.get(0).latitude, fragment.latLngs.get(0).longitude);
        assertEquals(start[0], number("select start_lantitude from track where _id=" + id), 1e-9);
    }

    /** Long routes go in polylines of at most 10000 points that share their ends; one point is doubled. */
    @Test
    public void polylineChunks() throws Exception {
        RouteMapFragment2 fragment = openLoaded(saveTrack("2024-05-08 10:00:00", 20000));
        List<List<LatLng>> lines = new ArrayList<>();
        for (Overlay o : fragment.baiduMap.overlays) if (o instanceof Polyline) lines.add(((Polyline) o).getPoints());
        assertEquals(3, lines.size());
        assertEquals(10000, lines.get(0).size());
        assertEquals(10000, lines.get(1).size());
        assertEquals(2, lines.get(2).size());
        assertSame(lines.get(0).get(9999), lines.get(1).get(0));
        assertSame(fragment.latLngs.get(19999), lines.get(2).get(1));

        fragment = openLoaded(saveTrack("2024-05-09 10:00:00", 1));
        assertEquals(1, fragment.segmentCount);
        assertEquals(2, fragment.latLngs.size());
        assertEquals(0f, fragment.vehicleMarker.getRotate(), 0f);
    }

    @Test
    public void loadNotices() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // no row for the id: the progress bar goes, nothing is drawn
        RouteMapFragment2 fragment = openLoaded(999);
        assertNull(fragment.routeData);
        assertEquals(View.GONE, fragment.progressBar.getVisibility());

        // a row whose file is gone
        int id = saveTrack("2024-05-02 10:00:00", 3);
        String path = AppUtils.buildGpxFilePath(context, "2024-05-02 10:00:00");
        new File(path).delete();
        openLoaded(id);
        assertEquals("File is not exist!\n File path:" + path, ShadowToast.getTextOfLatestToast());

        // a file that does not parse
        try (FileWriter out = new FileWriter(path)) {
            out.write("<gpx><trk>");
        }
        openLoaded(id);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.xml.sax.SAXParseException"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("File path:" + path));

        // a path that can't be opened as a file
        new File(path).delete();
        new File(path).mkdir();
        openLoaded(id);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        new File(path).delete();

        // old data: points without the current distance
        try (FileWriter out = new FileWriter(path)) {
            out.write("<gpx><trk><trkseg><trkpt lat=\"30\" lon=\"120\"><ele>1</ele></trkpt></trkseg></trk></gpx>");
        }
        fragment = openLoaded(id);
        assertEquals("Old data!\n File path:" + path + "\n points = 1", ShadowToast.getTextOfLatestToast());
        assertNull(fragment.vehicleMarker);
    }

    @Test
    public void playbackStepsAlongTheRoute() throws Exception {
        RouteMapFragment2 fragment = openLoaded(saveTrack("2024-05-03 10:00:00", 6));
        fragment.playPauseButton.performClick();
        assertTrue(fragment.playing);
        assertEquals("0.5s", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertSame(fragment.latLngs.get(0), fragment.vehicleMarker.getPosition());
        idle(500);
        assertSame(fragment.latLngs.get(1), fragment.vehicleMarker.getPosition());
        assertEquals("[2/6][" + AppUtils.formatDateTime(fragment.getContext(), fragment.trackPoints.get(1).time) + "]",
                fragment.pointInfoWindow.titleView.getText().toString());

        fragment.playFastButton.performClick();
        assertEquals(4, fragment.speedIndex);
        assertEquals("0.3s", ShadowToast.getTextOfLatestToast());
        fragment.playFastButton.performClick();
        fragment.playFastButton.performClick();
        fragment.playSlowButton.performClick();
        assertEquals(4, fragment.speedIndex);

        // pause holds the vehicle where it is
        fragment.playPauseButton.performClick();
        assertFalse(fragment.playing);
        idle(5000);
        assertSame(fragment.latLngs.get(1), fragment.vehicleMarker.getPosition());

        // play on to the end: the last point, then playback stops and starts over next time
        fragment.playPauseButton.performClick();
        idle(10000);
        assertSame(fragment.latLngs.get(5), fragment.vehicleMarker.getPosition());
        assertFalse(fragment.playing);
        assertEquals(0, fragment.selectedIndex);
        assertEquals(View.GONE, fragment.playFastButton.getVisibility());
    }

    @Test
    public void controlsFitLayerMenuChartAndMarkers() throws Exception {
        RouteMapFragment2 fragment = openLoaded(saveTrack("2024-05-04 10:00:00", 20));
        BaiduMap map = fragment.baiduMap;
        LatLng fitted = map.getMapStatus().target;

        // menu opens the side buttons
        fragment.menuButton.performClick();
        idle(1000);
        assertTrue(fragment.loaded);
        assertEquals(View.VISIBLE, fragment.shareButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.fitScreenButton.getVisibility());

        // a tap on the chart moves the vehicle to that point
        fragment.chart.draw(new Canvas(Bitmap.createBitmap(fragment.chart.getWidth(), fragment.chart.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = 36 + (fragment.chart.getWidth() - 72) * 10 / 19f;
        long t = SystemClock.uptimeMillis();
        fragment.chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        assertEquals(10, fragment.selectedIndex);
        assertSame(fragment.latLngs.get(10), fragment.vehicleMarker.getPosition());
        assertSame(fragment.latLngs.get(10), map.getMapStatus().target);

        // a tap on the start marker centres it; fit brings the whole route back
        fragment.onMarkerClick(fragment.startMarker);
        assertSame(fragment.latLngs.get(0), map.getMapStatus().target);
        fragment.fitScreenButton.performClick();
        assertEquals(fitted.latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(fitted.longitude, map.getMapStatus().target.longitude, 1e-9);

        // the layer picker sets the map type
        fragment.layerButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());

        // menu again hides them
        fragment.menuButton.performClick();
        idle(1000);
        assertFalse(fragment.loaded);
        assertEquals(View.INVISIBLE, fragment.shareButton.getVisibility());
    }
}
