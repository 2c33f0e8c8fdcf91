/*
 * Prepares the data shown when saving a recorded track. The constructor copies the session's
 * summary into a TrackInfo while holding the session's lock. It then formats the start and end
 * times, duration and distance from that copy, reads the last chosen vehicle from the default
 * preferences, and builds a six-row adapter of vehicle icons and labels. isBusy is public and is
 * cleared by SaveDialogClickListener.
 */
package app.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SimpleAdapter;

import app.common.AppUtils;
import gps.GpsTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luo.speedviewgps.R;

public final class TrackSaveModel {

    public final TrackSession session;

    public final GpsTracker recorder;

    /**
     * A snapshot taken under the session lock, so later formatting reads fixed values;
     * pendingPoint is copied as a reference, so it still points at the session's object.
     */
    public final TrackInfo info;

    public final Context context;

    /**
     * info.distance divided by 1000; for example 12345 becomes 12.345.
     */
    public final float distanceKm;

    public final String startTime, durationText, endTime, startDateText;

    public final SimpleAdapter vehicleAdapter;

    /**
     * Defaults to car when no last_save_vehicle preference is stored.
     */
    public String vehicle;

    public boolean isBusy = false, isDone = false;

    public TrackSaveModel(final Context aContext, TrackSession aSession, GpsTracker aTracker) {

        context = aContext;

        session = aSession;

        recorder = aTracker;

        // Locks on the session object so every field is read in one consistent step, as long as
        // the writers synchronize on the same object.
        synchronized (aSession) {
            TrackInfo snapshot = new TrackInfo();

            snapshot.startTime = aSession.startTime;
            snapshot.endTime = aSession.endTime;

            snapshot.duration = aSession.duration;

            snapshot.distance = aSession.distance;
            snapshot.maxSpeed = aSession.maxSpeed;
            snapshot.avgSpeed = aSession.avgSpeed;

            snapshot.pendingPoint = aSession.pendingPoint;

            // Only the count is kept, not the list itself.
            snapshot.pointCount = aSession.points.size();

            info = snapshot;
        }

        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(aContext);
        vehicle = appPrefs.getString("last_save_vehicle", "car");

        // Medium date and time text in the locale of the current configuration.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, aContext.getResources().getConfiguration().locale);
        startDateText = dateFormat.format(info.startTime);
        dateFormat.format(info.endTime);

        // A fixed pattern, using the default locale and time zone, so startTime and endTime share
        // one layout.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startTime = fmt.format(info.startTime);
        endTime = fmt.format(info.endTime);

        // Integer division turns the stored duration into whole seconds before formatting; 90500
        // becomes 90.
        durationText = AppUtils.formatDuration(info.duration / 1000L);
        distanceKm = info.distance / 1000.0F;

        // Row order sets each vehicle's list position: car, bike, walk, run, boat, plane.
        List<Map<String, Object>> vehicles = new ArrayList<>();

        Map<String, Object> item = new HashMap<>();
        item.put("img", R.drawable.ic_car);
        item.put("label", aContext.getString(R.string.track_car));
        vehicles.add(item);

        item = new HashMap<>();
        item.put("img", R.drawable.ic_bike);
        item.put("label", aContext.getString(R.string.track_bike));
        vehicles.add(item);

        item = new HashMap<>();
        item.put("img", R.drawable.ic_walk);
        item.put("label", aContext.getString(R.string.track_walk));
        vehicles.add(item);

        item = new HashMap<>();
        item.put("img", R.drawable.ic_run);
        item.put("label", aContext.getString(R.string.track_run));
        vehicles.add(item);

        item = new HashMap<>();
        item.put("img", R.drawable.ic_ferry);
        item.put("label", aContext.getString(R.string.track_boat));
        vehicles.add(item);

        item = new HashMap<>();
        item.put("img", R.drawable.ic_airplane);
        item.put("label", aContext.getString(R.string.track_plane));
        vehicles.add(item);

        // Maps each row's img and label keys, in that order, to the image and text views of the
        // row layout.
        vehicleAdapter = new SimpleAdapter(aContext, vehicles, R.layout.item_list_chose_vehicle, new String[] {"img", "label"}, new int[] {R.id.chose_vehicle_image, R.id.chose_vehicle_label});
    }
}
