package luo.speedometergps;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import app.gpstrack.AppHelper;
import app.gpstrack.TrackDatabaseHelper;
import app.track.TrackBounds;
import app.track.TrackSession;

/** Shared steps of the track tests. */
final class TrackTestSupport {

    /** Android's geocoder answers from a network service: here each point gets "at lat,lng" (nothing north of 80°). */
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

    /** Storage is mounted; the app keeps its database helper in a static: each test gets its own database. */
    static void freshDatabase() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppHelper.instance = new AppHelper(0);
        AppHelper.databaseHelper = new TrackDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Fills the session as UpdateThread mode 1 does: three points over 10 minutes, 1.5 km. */
    static void record(TrackSession session, long start) {
        synchronized (session) {
            session.started = true;
            session.startTime = start;
            session.points.add(new TrackBounds(new LatLng(48.1, 11.6), 500f, 2f, 0f, 0L, start));
            session.points.add(new TrackBounds(new LatLng(48.105, 11.61), 502f, 5f, 800f, 300_000L, start + 300_000L));
            session.points.add(new TrackBounds(new LatLng(48.11, 11.62), 505f, 3f, 1500f, 600_000L, start + 600_000L));
            for (TrackBounds p : session.points) session.latLngs.add(p.latLng);
            session.endTime = start + 600_000L;
            session.duration = 600_000L;
            session.distance = 1500f;
            session.maxSpeed = 5f;
            session.avgSpeed = 2.5f;
        }
    }

    /** A saved track's row as the save writes it (distance km, speeds km/h). */
    static void insertTrack(String startTime, String title, String vehicle, double distanceKm) {
        android.content.ContentValues v = new android.content.ContentValues();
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

    /** Opens the track list (tracks already saved), taps the trip at the list row, opens the detail it asks for. */
    static TrackInfoDetailActivity openDetail(int row) throws InterruptedException {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_start_for_restore", false).commit();
        list = org.robolectric.Robolectric.buildActivity(TrackInfoListActivity.class).setup();
        TrackInfoListActivity activity = list.get();
        waitFor(() -> activity.adapter != null);
        androidx.recyclerview.widget.RecyclerView view = activity.trackInfoFragment.recyclerView;
        view.measure(0, 0);
        view.layout(0, 0, 480, 2000);
        aSecondLater();
        view.findViewHolderForAdapterPosition(row).itemView.performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        TrackInfoDetailActivity detail = org.robolectric.Robolectric.buildActivity(TrackInfoDetailActivity.class, intent).setup().get();
        waitFor(() -> detailList(detail) != null);
        return detail;
    }

    static org.robolectric.android.controller.ActivityController<TrackInfoListActivity> list;

    /** The detail rows of the page shown, laid out. */
    static androidx.recyclerview.widget.RecyclerView detailList(TrackInfoDetailActivity detail) {
        ShadowLooper.idleMainLooper();
        for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof app.backup.TrackInfoDetailFragment)) continue;
            app.backup.TrackInfoDetailFragment page = (app.backup.TrackInfoDetailFragment) f;
            if (page.isResumed() && page.recyclerView != null && page.recyclerView.getAdapter() != null) {
                page.recyclerView.measure(0, 0);
                page.recyclerView.layout(0, 0, 480, 4000);
                return page.recyclerView;
            }
        }
        return null;
    }

    static String detailText(TrackInfoDetailActivity detail, int row, int id) {
        return ((android.widget.TextView) detailList(detail).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** A gpx file where the save puts the track's file. */
    static java.io.File gpxFile(String startTime) throws java.io.IOException {
        java.io.File file = new java.io.File(app.common.AppUtils.buildGpxFilePath(RuntimeEnvironment.getApplication(), startTime));
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "<gpx/>".getBytes());
        return file;
    }

    /** The app drops a tap of the same kind within a second of the last one: the next tap comes a second later. */
    static void aSecondLater() {
        app.common.AppUtils.lastCallTime = 0L;
    }

    /** Runs the main looper until the condition holds (the app's worker threads run meanwhile). */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Polls the first row of the query (idling the main looper) until it satisfies done. */
    static String[] waitForRow(String sql, int columns, Predicate<String[]> done) throws InterruptedException {
        String[] row = null;
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            SQLiteDatabase db = AppHelper.getInstance().openDatabase("test");
            try (android.database.Cursor c = db.rawQuery(sql, null)) {
                if (c.moveToFirst()) {
                    row = new String[columns];
                    for (int k = 0; k < columns; k++) row[k] = c.getString(k);
                }
            } finally {
                AppHelper.getInstance().closeDatabase("test");
            }
            if (row != null && done.test(row)) return row;
            Thread.sleep(20);
        }
        throw new AssertionError("no row as expected: " + (row == null ? null : String.join(",", row)));
    }
}
