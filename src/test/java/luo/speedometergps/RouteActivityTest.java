/*
 * Checks the track replay screen, RouteActivity, for both map providers against tracks saved with
 * RouteTestSupport: opened from the detail screen, opened directly with the Google provider, and
 * left through back. Every test starts from freshState, so the app's static database helper, toast
 * and HTTP client do not carry over between tests. Track loading runs off the main thread, so
 * results are awaited with waitFor, which polls a flag while draining the main looper.
 */
package luo.speedometergps;

import android.app.Activity;
import android.content.*;
import org.junit.*;
import org.robolectric.shadows.*;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackDatabaseHelper;
import app.map.RoutePlaybackFragment;
import app.settings.AppSettings;
import app.route.RouteMapFragment;
import app.route.TrackLoadThread;
import luo.app.App;
import luo.speedviewgps.R;
import static luo.speedometergps.RouteTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
    @Before
    public void setUp() {
        freshState();
    }

    /** Detail screen → route icon → replay screen with the track's extras, Baidu map hosted. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void detailScreenOpensReplayOfTrack() throws Exception {
        // The saved row is read back into the app component's track list for the detail screen;
        // the database is opened and closed under the same "test" tag.
        int id = saveTrack("2024-05-01 10:00:00", 5);
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("test");
        App.instance.getAppComponent().tracks = TrackDatabaseHelper.queryTracks(db);
        AppHelper.getInstance().closeDatabase("test");
        // Provider 1 selects the Baidu replay fragment, RoutePlaybackFragment, which the later
        // cast relies on.
        android.preference.PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putInt("pref_map_provider", 1).commit();

        Activity detail = Robolectric.buildActivity(TrackInfoDetailActivity.class).setup().get();
        // Lets the detail screen finish posted work before the route icon is clicked.
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.iv_detail_route).performClick();

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), intent.getComponent().getClassName());
        // The intent must carry the saved row's id under track_id; the fallback 0 is never a saved
        // id, so a missing extra fails the check.
        assertEquals(id, intent.getIntExtra("track_id", 0));
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        assertEquals("Test route", ((TextView) route.findViewById(R.id.route_title)).getText().toString());
        // as the detail screen shows them: 2.5 km, 36 and 18 km/h
        AppSettings settings = App.instance.getAppComponent();
        // Trace: saveTrack stores duration 00:00:05, distance 2500 m, max 10 m/s and average 5
        // m/s; 2500 m gives 2.50, 10 × 3.6 gives 36.00 and 5 × 3.6 gives 18.00, each followed by
        // its unit label from AppSettings.
        assertEquals("00:00:05 | 2.50" + settings.distanceUnitLabel + " | 36.00" + settings.speedUnitLabel + " | 18.00" + settings.speedUnitLabel,
                ((TextView) route.findViewById(R.id.route_summary)).getText().toString());
        RoutePlaybackFragment fragment = routeFragment(route);
        assertEquals(id, fragment.mTrackId);
        // The fragment loads the five points in the background; mDataReady turns true once they
        // are in mPositions.
        waitFor(() -> fragment.mDataReady);
        assertEquals(5, fragment.mPositions.size());
    }

    /**
     * Google provider: the Google fragment is hosted and waits for its map; its loader (started by
     * onMapReady, which never comes here) reads the row, parses the file and back-fills the row
     * with the first and last points as they are.
     */
    @Test
    public void googleRouteLoadsWithoutMapAndBackCancelsSetup() throws Exception {
        int id = saveTrack("2024-05-02 10:00:00", 20);
        // Provider 0 hosts RouteMapFragment, whose map never becomes ready here.
        RouteActivity activity = open(0, id);
        RouteMapFragment fragment = routeFragment(activity);
        assertFalse(fragment.isMapReady());

        new TrackLoadThread(fragment).start();
        waitFor(() -> fragment.isDataLoaded);
        assertEquals(20, fragment.latLngs.size());
        assertEquals(20, fragment.speedDataSet.getEntryCount());
        // Altitudes are 10 + i for i from 0 to 19, so the highest is 29 m.
        assertEquals(29.0, fragment.altitudeDataSet.getYMax(), 1e-3);
        // The row was saved with start and end coordinates 0; the loader writes back point 0's
        // latitude, 30, and point 19's, 30 + 19 × 0.001 = 30.019.
        assertEquals(30.0, number("select start_lantitude from track where _id=?", id), 1e-9);
        assertEquals(30.019, number("select end_lantitude from track where _id=?", id), 1e-9);
        assertEquals("No Points", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_back).performClick();
        // Back before the map is ready marks setup as cancelled and still finishes the activity.
        assertTrue(fragment.setupCancelled);
        assertTrue(activity.isFinishing());
    }

    /** Back leaves the Baidu replay once loaded, not while the loader still runs. */
    @Test
    public void backWaitsForTheLoad() throws Exception {
        int id = saveTrack("2024-05-03 10:00:00", 3);
        RouteActivity activity = open(1, id);
        RoutePlaybackFragment fragment = routeFragment(activity);
        waitFor(() -> fragment.mDataReady);
        // Clearing mDataReady after the load makes the fragment look mid-load; handleBack must
        // then keep the activity open, and restoring the flag lets the back icon finish it.
        fragment.mDataReady = false;
        activity.handleBack();
        assertFalse(activity.isFinishing());
        fragment.mDataReady = true;
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
