/*
 * Holds the app's shared runtime state and unit settings, reading them from the default
 * SharedPreferences in the constructor and writing them back through the setters. Speed, distance
 * and altitude each carry a unit code, a scale factor and a label. Distance follows the speed
 * unit, and choosing a speed unit can also reset the altitude unit. The constructor also creates
 * the track session and GPS tracker and sizes a sample buffer from the screen.
 */
package app.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import gps.GpsTracker;

import app.common.AppUtils;

import app.track.TrackSession;

import java.util.ArrayList;
import java.util.List;

import app.ui.signin.SpeedSettings;

public final class AppSettings {
    // The saved tracks (TrackBean) as the track list loaded them.
    public List tracks = new ArrayList();
    public SpeedSettings speedSettings;
    // Recording is paused (drawer item "record"): the service stops GPS and the track adds nothing.
    public boolean paused = false;
    public final Context context;
    public TrackSession statsModel;
    public GpsTracker gpsTracker;
    /**
     * Starts at -1 until a saved value is read; the constructor and setMinDistanceRecord share the
     * key min_distance_record.
     */
    public int minDistanceRecord = -1;
    public int mapProvider = 0;
    /**
     * Sized once from the screen in the constructor; resetSamples refills it in place.
     */
    public final float[] samples;

    public int speedUnit = 1;
    public float speedFactor = 1;
    public String speedUnitLabel = "km/h";
    public int distanceUnit = 1;
    public float distanceFactor = 1;
    public String distanceUnitLabel = "km";
    public int altitudeUnit = 5;
    public float altitudeFactor = 1;
    public String altitudeUnitLabel = "m";

    public int visibleSamples = 30;
    public int pointSpacing = 20;
    public int gridStep = 10;

    // Dial steps per unit (speed range dialog): the dial ends at 13 steps.
    public int kmhStepRange = 20;
    public int mphStepRange = 14;
    public int knotStepRange = 8;

    public AppSettings(Context context) {
        this.context = context;
        statsModel = new TrackSession();
        gpsTracker = new GpsTracker(context.getApplicationContext());

        minDistanceRecord = PreferenceManager.getDefaultSharedPreferences(context).getInt("min_distance_record", -1);
        PreferenceManager.getDefaultSharedPreferences(context).getInt("bike_or_car", 2);
        PreferenceManager.getDefaultSharedPreferences(context).getInt("tab_select", 1);
        speedUnit = PreferenceManager.getDefaultSharedPreferences(context).getInt("speed_unit", 1);
        kmhStepRange = PreferenceManager.getDefaultSharedPreferences(context).getInt("kmh_step_range", 20);
        mphStepRange = PreferenceManager.getDefaultSharedPreferences(context).getInt("mph_step_range", 14);
        knotStepRange = PreferenceManager.getDefaultSharedPreferences(context).getInt("knot_step_range", 8);
        // Unit 2 scales by 0.62137 and unit 3 by 0.53996; any other code, including the default 1,
        // keeps 1. setSpeedUnit repeats this rule, so the two must change together.
        speedFactor = (speedUnit == 2 ? 0.62137f : (speedUnit == 3 ? 0.53996f : 1.0f));
        speedUnitLabel = AppUtils.getSpeedUnitName(speedUnit);
        // The distance unit is derived from the speed unit rather than read from its own saved
        // key.
        distanceUnit = speedUnit;
        distanceFactor = speedFactor;
        distanceUnitLabel = AppUtils.getDistanceUnit(distanceUnit);
        altitudeUnit = PreferenceManager.getDefaultSharedPreferences(context).getInt("altitude_unit", 5);
        // Only altitude unit 4 scales, by 3.28; the default 5 keeps 1.
        altitudeFactor = altitudeUnit == 4 ? 3.28f : 1.0f;
        altitudeUnitLabel = AppUtils.getDistanceUnit(altitudeUnit);
        mapProvider = AppUtils.getMapProvider(context);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int[] resolution = {displayMetrics.widthPixels, displayMetrics.heightPixels};
        final int smaller = Math.min(resolution[0], resolution[1]);
        // Half the shorter screen side minus 10 per 640 pixels of it, truncated: a 1080x1920
        // screen gives 540 - 16.875 = 523.125, so 523 samples.
        final int sampleCount = (int) (smaller / 2 - (smaller / 640.0f) * 10);
        samples = new float[sampleCount];
        // Runs after samples is assigned, so the buffer starts in its reset state.
        resetSamples();
    }

    /**
     * Each getter returns its field, first recreating it if the public field was set to null.
     */
    public final TrackSession getStatsModel() {
        if (statsModel == null) {
            statsModel = new TrackSession();
        }
        return statsModel;
    }

    public final GpsTracker getGpsTracker() {
        if (gpsTracker == null) {
            gpsTracker = new GpsTracker(context.getApplicationContext());
        }
        return gpsTracker;
    }

    /**
     * speedSettings has no initial value, so the first call here creates it from the stored
     * context.
     */
    public final SpeedSettings getSpeedSettings() {
        if (speedSettings == null) {
            speedSettings = new SpeedSettings(context);
        }
        return speedSettings;
    }

    /**
     * Sets every slot but the last to -1 and the last to 0.
     */
    public final void resetSamples() {
        if (samples != null) {
            samples[samples.length - 1] = 0.0f;

            for (int i = 0; i < samples.length - 1; i++) {
                samples[i] = -1.0f;
            }
        }
    }

    public final void setMinDistanceRecord(int min) {
    	this.minDistanceRecord = min;
        AppUtils.getPrefsEditor(context)
                .putInt("min_distance_record", minDistanceRecord).apply();
    }

    /**
     * Persists under pref_map_provider; the constructor reads the provider back through
     * AppUtils.getMapProvider.
     */
    public final void setMapProvider(int provider) {
        this.mapProvider = provider;
        AppUtils.getPrefsEditor(context)
                .putInt("pref_map_provider", mapProvider).apply();
    }

    /**
     * Recomputes factor and label with the constructor's rule and saves both speed_unit and
     * distance_unit. Example: unit 2 gives factor 0.62137, distance unit 2, and altitude unit 4
     * with factor 3.28.
     */
    public final void setSpeedUnit(int unit) {
        this.speedUnit = unit;
        this.speedFactor = (speedUnit == 2 ? 0.62137f : (speedUnit == 3 ? 0.53996f : 1.0f));
        this.speedUnitLabel = AppUtils.getSpeedUnitName(speedUnit);

        this.distanceUnit = speedUnit;
        this.distanceFactor = speedFactor;
        this.distanceUnitLabel = AppUtils.getDistanceUnit(distanceUnit);

        AppUtils.getPrefsEditor(context)
                .putInt("speed_unit", speedUnit).apply();
        AppUtils.getPrefsEditor(context)
                .putInt("distance_unit", distanceUnit).apply();

        // Unit 3 leaves the altitude unit, factor and label untouched; unit 1 selects altitude 5
        // and every other code selects 4.
        if (speedUnit == 3) {

        } else {
            if (speedUnit == 1) {
                altitudeUnit = 5;
            } else {
                altitudeUnit = 4;
            }
            AppUtils.getPrefsEditor(context)
                    .putInt("altitude_unit", altitudeUnit).apply();

            this.altitudeFactor = altitudeUnit == 4 ? 3.28f : 1.0f;
            this.altitudeUnitLabel = AppUtils.getDistanceUnit(altitudeUnit);
        }
    }
}
