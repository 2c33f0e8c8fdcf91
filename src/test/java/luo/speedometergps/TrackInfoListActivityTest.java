/*
 * Robolectric tests of the track list, which groups saved tracks by day under a header of totals,
 * shown in the chosen distance unit. A tap on a track opens the detail screen with that track's
 * index and title. A second test opens and closes the list twice and checks that the shared track
 * list on the app component is still set. The last test imports an XML backup on first start,
 * skips a track whose start time already has a row, and clears the first-start flag.
 */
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
import java.io.FileWriter;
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
        // Clearing the first-start flag keeps the list from importing a backup, which only the
        // last test wants.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_start_for_restore", false).commit();
        TrackTestSupport.insertTrack("2024-05-01 08:00:00", "Early", "car", 1.25);
        TrackTestSupport.insertTrack("2024-05-02 09:00:00", "Late", "bike", 2.5);
        TrackTestSupport.insertTrack("2024-05-01 18:00:00", "Evening", "walk", 0.5);

        // miles, as the settings screen sets them
        AppSettings settings = App.instance.getAppComponent();
        // The factor converts kilometres to miles. The three tracks total 1.25 + 2.5 + 0.5 = 4.25
        // km, and 4.25 × 0.62137 ≈ 2.641 mi, as the header shows.
        settings.distanceFactor = 0.62137f;
        settings.distanceUnitLabel = "mi";

        ActivityController<TrackInfoListActivity> controller = Robolectric.buildActivity(TrackInfoListActivity.class).setup();
        TrackInfoListActivity activity = controller.get();
        // The adapter is set once the tracks have been read, so the checks wait for it.
        TrackTestSupport.waitFor(() -> activity.adapter != null);
        RecyclerView list = activity.trackInfoFragment.recyclerView;
        // Running the checks twice catches a second conversion on resume. Converted again, the
        // total would read about 2.641 × 0.62137 ≈ 1.641 mi.
        for (int pass = 0; pass < 2; pass++) {
            TrackTestSupport.laidOut(list);
            assertEquals("All trips:3", text(list, 0, R.id.tv_track_all));
            assertEquals("2.641 mi", text(list, 0, R.id.tv_track_distance));
            // Days run newest first: the later day with one track, then the earlier day with two.
            assertEquals("Thu, May 2, 2024", text(list, 1, R.id.day_section));
            assertEquals("(1)", text(list, 1, R.id.numbers_day));
            assertEquals("Late", text(list, 2, R.id.title));
            // Late's 2.5 km shows as 2.5 × 0.62137 ≈ 1.553 mi.
            assertEquals("1.553 mi", text(list, 2, R.id.trackinfo_distance));
            assertEquals("(2)", text(list, 3, R.id.numbers_day));
            assertEquals("1.088 mi", text(list, 3, R.id.distance_day));
            // Within a day the later track comes first, so Evening precedes Early.
            assertEquals("Evening", text(list, 4, R.id.title));
            assertEquals("Early", text(list, 5, R.id.title));
            // back on the list, it is built again from the same tracks: converted once only
            controller.pause().resume();
        }
        TrackTestSupport.aSecondLater();
        // Position 4 is Evening. The intent carries its index 1 in the track list, after Late at
        // 0, together with its title.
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
    public void closingTheListTwiceLeavesTheSharedListInPlace() {
        TrackTestSupport.freshDatabase();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_start_for_restore", false).commit();
        // opened and closed again at once, before its tracks are read
        Robolectric.buildActivity(TrackInfoListActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(TrackInfoListActivity.class).setup().pause().stop().destroy();
        assertNotNull(App.instance.getAppComponent().tracks);
    }

    @Test
    public void firstStartImportsTheRowsOfAnXmlBackup() throws Exception {
        TrackTestSupport.freshDatabase();
        Context app = RuntimeEnvironment.getApplication();
        // the newer track still has its row: the backup's copy of it is ignored
        TrackTestSupport.insertTrack("2023-11-16 04:33:20", "Row", "car", 1.5);
        // The backup is tracks.xml in the app's data folder, under the app_folder name.
        File folder = new File(AppUtils.getDataDirPath(app) + app.getString(R.string.app_folder));
        folder.mkdirs();
        // Each track element gets its start time, end time and title from String.format; each has
        // a distance of 1.5 km and the run vehicle.
        String track = "<track><vehicle>run</vehicle><startTime>%s</startTime><endTime>%s</endTime>"
                + "<duration>00:10:00</duration><description>d</description><title>%s</title><distance>1.5</distance>"
                + "<maxSpeed>20</maxSpeed><avgSpeed>9</avgSpeed><startLatitude>1</startLatitude><startLongitude>2</startLongitude>"
                + "<endLatitude>3</endLatitude><endLongitude>4</endLongitude></track>";
        try (FileWriter out = new FileWriter(new File(folder, "tracks.xml"))) {
            out.write("<tracks>" + String.format(track, "2023-11-14 22:13:20", "2023-11-14 22:23:20", "Kept")
                    + String.format(track, "2023-11-16 04:33:20", "2023-11-16 04:43:20", "Backup") + "</tracks>");
        }

        // The first-start flag was never set in this test, so opening the list reads the backup
        // file.
        TrackInfoListActivity activity = Robolectric.buildActivity(TrackInfoListActivity.class).setup().get();
        TrackTestSupport.waitFor(() -> activity.adapter != null);
        RecyclerView list = TrackTestSupport.laidOut(activity.trackInfoFragment.recyclerView);
        // Two trips of 1.5 km each give 3.000 km. Row, on the later day, is at position 2, and
        // Kept, on the earlier day, at 4.
        assertEquals("All trips:2", text(list, 0, R.id.tv_track_all));
        assertEquals("3.000 km", text(list, 0, R.id.tv_track_distance));
        assertEquals("Row", text(list, 2, R.id.title));
        assertEquals("Kept", text(list, 4, R.id.title));
        // The read defaults to true, so a false result shows the import stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_first_start_for_restore", true));
    }
}
