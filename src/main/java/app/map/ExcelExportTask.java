/*
 * Runs one of three jobs on a worker thread, chosen by kind. Kinds 0 and 1 pull the points and
 * positions out of the Baidu or Google route fragment reached through dialogHolder, hand them to
 * the matching exporter with the unit settings and a file name, then dismiss the spinner and toast
 * the returned text or the exception text on the UI thread. Any other kind runs saveTrack, which
 * snapshots the session points, writes the gpx file, inserts the track row, resets the session and
 * recorder, and posts the outcome to the main looper.
 */
package app.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackBean;
import app.route.MenuClickListener;
import app.route.RouteMapFragment;
import app.settings.AppSettings;
import app.track.SaveConfirmListener;
import app.track.SaveTrackTask;
import app.track.StorageErrorRunnable;
import app.track.RecordedPoint;
import app.track.TrackSaveModel;
import app.track.TrackSession;
import export.BaiduRouteExcelExporter;
import export.ExportUnitSettings;
import export.GoogleRouteExcelExporter;
import luo.app.App;

/**
 * Background work behind a non-cancelable spinner. Kind 0 exports the Baidu route screen's track
 * to an .xls file, kind 1 the Google route screen's; kind 2 saves the recorded track (gpx file and
 * database row) for the save dialog's confirm.
 */
public final class ExcelExportTask implements Runnable {
    /**
     * Chooses the branch in run; 0 and 1 export, any other value saves.
     */
    public final int kind;
    /**
     * Its runtime type must match kind: MapControlClickListener for 0, MenuClickListener for 1,
     * SaveConfirmListener otherwise, or the casts below throw.
     */
    public final Object dialogHolder;
    /**
     * Dismissed by showResult only, so only kinds 0 and 1 close it here.
     */
    public final ProgressDialog dialog;

    public ExcelExportTask(Object dialogHolder, ProgressDialog dialog, int kind) {
        this.kind = kind;
        this.dialogHolder = dialogHolder;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The exporters toast their storage error on this worker thread, which needs a Looper.
        if (kind != 2 && Looper.myLooper() == null) {
            Looper.prepare();
        }
        switch (kind) {
            case 0: {
                RoutePlaybackFragment host = ((MapControlClickListener) dialogHolder).host;
                Activity activity = host.getActivity();
                String result;
                try {
                    result = BaiduRouteExcelExporter.exportRoute(activity, host.mTrackPoints, host.mPositions,
                            exportUnits(), exportName(host.mTrackBean));
                } catch (Exception e) {
                    // The exception text takes the place of the exporter's message, so the spinner
                    // is still dismissed and the user sees why it failed.
                    result = e.toString();
                }
                showResult(activity, result);
                break;
            }
            case 1: {
                RouteMapFragment fragment = ((MenuClickListener) dialogHolder).fragment;
                Activity activity = fragment.getActivity();
                String result;
                try {
                    result = GoogleRouteExcelExporter.exportRoute(activity, fragment.points, fragment.latLngs,
                            exportUnits(), exportName(fragment.track));
                } catch (Exception e) {
                    result = e.toString();
                }
                showResult(activity, result);
                break;
            }
            default:
                saveTrack();
                break;
        }
    }

    /**
     * Units of the exported columns, from the app settings.
     */
    public static ExportUnitSettings exportUnits() {
        // Each export copies the current label and factor pairs, so unit changes made later do not
        // affect an export already running.
        AppSettings settings = App.instance.getAppComponent();
        ExportUnitSettings units = new ExportUnitSettings();
        units.speedUnit = settings.speedUnitLabel;
        units.speedFactor = settings.speedFactor;
        units.distanceUnit = settings.distanceUnitLabel;
        units.distanceFactor = settings.distanceFactor;
        units.altitudeUnit = settings.altitudeUnitLabel;
        units.altitudeFactor = settings.altitudeFactor;
        return units;
    }

    /**
     * The .xls file is named like the track's gpx file: yyyy-MM-dd_HH-mm-ss.
     */
    public static String exportName(TrackBean track) {
        // Only spaces and colons change; a start time without them comes back unchanged.
        return track.startTime.replace(" ", "_").replace(":", "-");
    }

    public final void showResult(Activity activity, String result) {
        // The spinner and the toast are views and must be touched on the UI thread, not on this
        // worker.
        activity.runOnUiThread(() -> {
            dialog.dismiss();
            AppUtils.showToastText(activity, result, Toast.LENGTH_LONG);
        });
    }

    /**
     * Writes the gpx file (AppUtils.buildGpxFilePath: app_folder/gpx_folder/yyyy/MM of the data
     * folder), inserts the track row, starts a new track, then posts SaveTrackTask (or
     * StorageErrorRunnable).
     */
    public final void saveTrack() {
        SaveConfirmListener confirm = (SaveConfirmListener) dialogHolder;
        TrackSaveModel model = confirm.model;
        Context context = model.context;
        Handler handler = new Handler(context.getMainLooper());
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            model.isBusy = false;
            // Nothing has been written yet; isBusy is cleared first so the save can be tried
            // again.
            handler.post(new StorageErrorRunnable(this, 0));
            return;
        }
        File gpxFile = new File(AppUtils.buildGpxFilePath(context, model.startTime));
        File gpxFolder = gpxFile.getParentFile();

        TrackSession session = model.session;
        ArrayList<RecordedPoint> points;
        synchronized (session) {
            // The copy is taken under the session's lock, so the file and the row below use one
            // fixed list while other threads that lock on session wait only for the copy.
            points = new ArrayList<>(session.points);
        }
        if (!gpxFolder.exists()) {
            gpxFolder.mkdirs();
        }
        new AppHelper(context, 17).writeGpxFile(gpxFile, points, model.info, model.vehicle, confirm.title);
        // A missing file after writeGpxFile, including when mkdirs failed, reports error 1 and
        // skips the database row.
        if (!gpxFile.exists()) {
            model.isBusy = false;
            handler.post(new StorageErrorRunnable(this, 1));
            return;
        }

        // The snapshot must hold at least one point, or get(0) throws.
        RecordedPoint first = points.get(0);
        // A pending point not yet in the list becomes the end position.
        RecordedPoint last = model.info.pendingPoint != null ? model.info.pendingPoint : points.get(points.size() - 1);
        ContentValues values = new ContentValues();
        values.put("vehicle", model.vehicle);
        values.put("start_time", model.startTime);
        values.put("end_time", model.endTime);
        values.put("time_elapased", model.durationText);
        // speeds are recorded in m/s and kept in km/h, the distance in km
        values.put("avg_speed", model.info.avgSpeed * 3.6f);
        // Worked number: 10 m/s is stored as 36 km/h.
        values.put("max_speed", model.info.maxSpeed * 3.6f);
        values.put("distance", model.distanceKm);
        values.put("start_lantitude", first.latLng.latitude);
        values.put("start_longitude", first.latLng.longitude);
        values.put("end_lantitude", last.latLng.latitude);
        values.put("end_longitude", last.latLng.longitude);
        values.put("description", confirm.title);
        values.put("title", confirm.title);
        // The same tag is passed to openDatabase and closeDatabase around the single insert.
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("ExcelExportTask");
        db.insert("track", null, values);
        AppHelper.getInstance().closeDatabase("ExcelExportTask");

        // the saved track is done: the session starts over
        session.save();
        model.recorder.started = false;
        model.isBusy = false;

        // the toast of SaveTrackTask shows where the file went: data folder + gpx folder + name
        String folder = gpxFolder.getPath().substring(AppUtils.getDataDirPath(context).length()) + File.separator;
        handler.post(new SaveTrackTask(this, folder, gpxFile.getName(), first.latLng.latitude, first.latLng.longitude,
                null, last.latLng.latitude, last.latLng.longitude));
    }
}
