package luo.speedometergps;

import static org.junit.Assert.*;
import static luo.speedometergps.TrackTestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;

import app.common.AppUtils;
import app.settings.AppSettings;
import luo.app.App;
import app.gpstrack.AppHelper;
import app.track.TrackSaveModel;
import app.track.TrackSession;
import luo.speedviewgps.R;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoListActivityTest {

    @Test
    public void listsTracksByDayWithTotalsAndOpensTheTappedOne() throws Exception {
        TrackTestSupport.freshDatabase();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_start_for_restore", false).commit();
        TrackTestSupport.insertTrack("2024-05-01 08:00:00", "Early", "car", 1.25);
        TrackTestSupport.insertTrack("2024-05-02 09:00:00", "Late", "bike", 2.5);
        TrackTestSupport.insertTrack("2024-05-01 18:00:00", "Evening", "walk", 0.5);

        // miles, as the settings screen sets them
        AppSettings settings = App.instance.getAppComponent();
        settings.distanceFactor = 0.62137f;
        settings.distanceUnitLabel = "mi";

        ActivityController<TrackInfoListActivity> controller = Robolectric.buildActivity(TrackInfoListActivity.class).setup();
        TrackInfoListActivity activity = controller.get();
        TrackTestSupport.waitFor(() -> activity.adapter != null);
        RecyclerView list = activity.trackInfoFragment.recyclerView;
        for (int pass = 0; pass < 2; pass++) {
            TrackTestSupport.laidOut(list);
            assertEquals("All trips:3", text(list, 0, R.id.tv_track_all));
            assertEquals("2.641 mi", text(list, 0, R.id.tv_track_distance));
            assertEquals("Thu, May 2, 2024", text(list, 1, R.id.day_section));
            assertEquals("(1)", text(list, 1, R.id.numbers_day));
            assertEquals("Late", text(list, 2, R.id.title));
            assertEquals("1.553 mi", text(list, 2, R.id.trackinfo_distance));
            assertEquals("(2)", text(list, 3, R.id.numbers_day));
            assertEquals("1.088 mi", text(list, 3, R.id.distance_day));
            assertEquals("Evening", text(list, 4, R.id.title));
            assertEquals("Early", text(list, 5, R.id.title));
            // back on the list, it is built again from the same tracks: converted once only
            controller.pause().resume();
        }
        TrackTestSupport.aSecondLater();
        TrackTestSupport.laidOut(list).findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackInfoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("currentPositionInTrackBeanList", -1));
        assertEquals("Evening", started.getStringExtra("title"));

        TrackTestSupport.aSecondLater();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartRestoresTheRowsOfKeptGpxFiles() throws Exception {
        TrackTestSupport.freshDatabase();
        Context app = RuntimeEnvironment.getApplication();
        for (long start : new long[]{1_700_000_000_000L, 1_700_100_000_000L}) {
            TrackSession session = new TrackSession();
            TrackTestSupport.record(session, start);
            TrackSaveModel model = new TrackSaveModel(app, session, null);
            File gpx = new File(AppUtils.buildGpxFilePath(app, model.startTime));
            gpx.getParentFile().mkdirs();
            new AppHelper(app, 17).writeGpxFile(gpx, session.points, model.info, "run", "Kept " + start);
        }
        // the newer file's track still has its row
        TrackTestSupport.insertTrack(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1_700_100_000_000L), "Row", "car", 1.5);

        TrackInfoListActivity activity = Robolectric.buildActivity(TrackInfoListActivity.class).setup().get();
        TrackTestSupport.waitFor(() -> activity.adapter != null);
        RecyclerView list = TrackTestSupport.laidOut(activity.trackInfoFragment.recyclerView);
        assertEquals("All trips:2", text(list, 0, R.id.tv_track_all));
        assertEquals("3.000 km", text(list, 0, R.id.tv_track_distance));
        assertEquals("Row", text(list, 2, R.id.title));
        assertEquals("Kept 1700000000000", text(list, 4, R.id.title));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_first_start_for_restore", true));
    }
}
