package luo.speedometergps;

import android.content.*;
import org.robolectric.shadows.*;
import java.io.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import com.google.android.gms.maps.model.LatLng;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackDatabaseHelper;
import app.gpstrack.TrackMetaData;
import app.net.HttpClient;
import app.track.RecordedPoint;
import app.track.TrackInfo;

/** Shared steps of the route screen tests. */
public final class RouteTestSupport {
    private RouteTestSupport() {
    }

    /** The app keeps its database helper, toast and HTTP client in statics: fresh ones per test. */
    public static void freshState() {
        AppHelper.instance = new AppHelper(0);
        AppHelper.databaseHelper = new TrackDatabaseHelper(RuntimeEnvironment.getApplication());
        AppUtils.lastCallTime = 0;
        AppUtils.toast = null;
        HttpClient.instance = null;
    }

    /**
     * Saves a track as the app does (its GPX file by AppHelper.writeGpxFile, its row by
     * TrackDatabaseHelper.insertTrack, start/end coordinates left 0): point i is at
     * (30 + i/1000, 120 + i/2000), altitude 10 + i m, speed i m/s, distance 100 i m. Returns the id.
     */
    public static int saveTrack(String startTime, int n) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime).getTime();
        ArrayList<RecordedPoint> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            points.add(new RecordedPoint(new LatLng(30 + i * 0.001, 120 + i * 0.0005), 10 + i, i, i * 100f, i * 1000L, start + i * 1000L));
        }
        TrackInfo info = new TrackInfo();
        info.startTime = start;
        info.endTime = start + n * 1000L;
        info.duration = n * 1000L;
        info.pointCount = n;
        File gpx = new File(AppUtils.buildGpxFilePath(context, startTime));
        gpx.getParentFile().mkdirs();
        new AppHelper(context, 17).writeGpxFile(gpx, points, info, "car", "Test route");
        TrackMetaData meta = new TrackMetaData();
        meta.time = startTime;
        meta.title = "Test route";
        meta.vehicle = "car";
        meta.duration = "00:00:0" + n;
        meta.distance = "2500";
        meta.maxSpeed = "10";
        meta.avgSpeed = "5";
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("test");
        TrackDatabaseHelper.insertTrack(db, meta);
        AppHelper.getInstance().closeDatabase("test");
        return Integer.parseInt(query("select _id from track where start_time=?", startTime));
    }

    /** The first column of the first row, or null; args fill the sql's ? in order. */
    public static String query(String sql, Object... args) {
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("test");
        try (Cursor cursor = db.rawQuery(sql, strings(args))) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            AppHelper.getInstance().closeDatabase("test");
        }
    }

    /** The first column of the first row as a number. */
    public static double number(String sql, Object... args) {
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("test");
        try (Cursor cursor = db.rawQuery(sql, strings(args))) {
            cursor.moveToFirst();
            return cursor.getDouble(0);
        } finally {
            AppHelper.getInstance().closeDatabase("test");
        }
    }

    static String[] strings(Object[] args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) values[i] = String.valueOf(args[i]);
        return values;
    }

    /** Runs the main looper (and lets the app's threads work) until done, at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Starts the replay screen for a track with map provider 0 (Google) or 1 (Baidu). */
    public static RouteActivity open(int provider, int trackId) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_map_provider", provider).commit();
        Intent intent = new Intent(context, RouteActivity.class).putExtra("track_id", trackId).putExtra("track_title", "Test route");
        return Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
    }

    public static <T> T routeFragment(RouteActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(luo.speedviewgps.R.id.route_fragment_container);
    }
}
