package luo.speedometergps;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.backup.TrackInfoDetailFragment;
import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackDatabaseHelper;
import app.track.RecordedPoint;
import app.track.TrackSession;

/** Shared steps of the track tests. */
final class TrackTestSupport {

    /** Android's geocoder asks a network service: here each point is "at lat,lng" (nothing north of 80°). */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (latitude > 80) return Collections.emptyList();
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "at " + latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    static ActivityController<TrackInfoListActivity> list;
    static ActivityController<TrackInfoDetailActivity> detail;

    /** Storage is mounted; the app keeps its database helper in a static: each test gets its own database. */
    static void freshDatabase() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHelper.instance = new AppHelper(0);
        AppHelper.databaseHelper = new TrackDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Fills the session as UpdateThread mode 1 does: three points over 10 minutes, 1.5 km. */
    static void record(TrackSession session, long start) {
        synchronized (session) {
            session.started = true;
            session.startTime = start;
            session.points.add(new RecordedPoint(new LatLng(48.1, 11.6), 500f, 2f, 0f, 0L, start));
            session.points.add(new RecordedPoint(new LatLng(48.105, 11.61), 502f, 5f, 800f, 300_000L, start + 300_000L));
            session.points.add(new RecordedPoint(new LatLng(48.11, 11.62), 505f, 3f, 1500f, 600_000L, start + 600_000L));
            for (RecordedPoint p : session.points) session.latLngs.add(p.latLng);
            session.endTime = start + 600_000L;
            session.duration = 600_000L;
            session.distance = 1500f;
            session.maxSpeed = 5f;
            session.avgSpeed = 2.5f;
        }
    }

    /** A saved track's row as the save writes it (distance km, speeds km/h), without addresses. */
    static void insertTrack(String startTime, String title, String vehicle, double distanceKm) {
        ContentValues v = new ContentValues();
        v.put("vehicle", vehicle);
        v.put("start_time", startTime);
        v.put("end_time", startTime.substring(0, 11) + "23:00:00");
        v.put("time_elapased", "00:10:00");
        v.put("avg_speed", 9.0);
        v.put("max_speed", 18.0);
        v.put("distance", distanceKm);
        v.put("start_lantitude", 48.1);
        v.put("start_longitude", 11.6);
        v.put("end_lantitude", 48.11);
        v.put("end_longitude", 11.62);
        v.put("description", title);
        v.put("title", title);
        AppHelper.getInstance().openDatabase("test").insert("track", null, v);
        AppHelper.getInstance().closeDatabase("test");
    }

    /** A gpx file where the save puts the track's file. */
    static File gpxFile(String startTime) throws IOException {
        File file = new File(AppUtils.buildGpxFilePath(RuntimeEnvironment.getApplication(), startTime));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<gpx/>".getBytes());
        return file;
    }

    /** Lays out a list tall enough for all its rows. */
    static RecyclerView laidOut(RecyclerView view) {
        view.measure(0, 0);
        view.layout(0, 0, 480, 4000);
        return view;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Opens the track list, taps the trip at the list row, opens the detail screen it asks for. */
    static TrackInfoDetailActivity openDetail(int row) throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_start_for_restore", false).commit();
        list = Robolectric.buildActivity(TrackInfoListActivity.class).setup();
        TrackInfoListActivity activity = list.get();
        waitFor(() -> activity.adapter != null);
        aSecondLater();
        laidOut(activity.trackInfoFragment.recyclerView).findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        TrackTestSupport.detail = Robolectric.buildActivity(TrackInfoDetailActivity.class, intent).setup();
        TrackInfoDetailActivity detail = TrackTestSupport.detail.get();
        waitFor(() -> detailList(detail) != null);
        return detail;
    }

    /** The page shown on the detail screen. */
    static TrackInfoDetailFragment page(TrackInfoDetailActivity detail) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrackInfoDetailFragment && f.isResumed()) return (TrackInfoDetailFragment) f;
        }
        return null;
    }

    /** The detail rows of the page shown, laid out. */
    static RecyclerView detailList(TrackInfoDetailActivity detail) {
        TrackInfoDetailFragment page = page(detail);
        return page == null || page.recyclerView.getAdapter() == null ? null : laidOut(page.recyclerView);
    }

    static String detailText(TrackInfoDetailActivity detail, int row, int id) {
        return text(detailList(detail), row, id);
    }

    /** The app drops a tap of the same kind within a second of the last one: the next tap comes a second later. */
    static void aSecondLater() {
        AppUtils.lastCallTime = 0L;
    }

    /** Runs the main looper until the condition holds (the app's worker threads run meanwhile). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Polls the first row of the query (running the main looper) until it satisfies done. */
    static String[] waitForRow(String sql, Predicate<String[]> done) throws InterruptedException {
        String[][] row = new String[1][];
        waitFor(() -> {
            try (Cursor c = AppHelper.getInstance().openDatabase("test").rawQuery(sql, null)) {
                row[0] = null;
                if (c.moveToFirst()) {
                    row[0] = new String[c.getColumnCount()];
                    for (int k = 0; k < row[0].length; k++) row[0][k] = c.getString(k);
                }
            } finally {
                AppHelper.getInstance().closeDatabase("test");
            }
            return row[0] != null && done.test(row[0]);
        });
        return row[0];
    }
}
