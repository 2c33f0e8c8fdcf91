/*
 * Runs a foreground service that owns the GPS tracker and a periodic update thread. onCreate loads
 * shared objects from settings, shows the notification, resets the tracker's readings, links the
 * session's points and the speed sample array, and starts an UpdateThread that is handed this
 * service. An intent with turn_on_gps registers GPS location and GNSS status callbacks on the
 * tracker; any other non-null intent stops tracking. onDestroy stops tracking, flags the thread to
 * stop and leaves the foreground state. Its public fields hold tracking and pause state for that
 * thread and other users of the service.
 */
package luo.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.IBinder;
import android.widget.Toast;

import app.common.AppUtils;

import app.settings.AppSettings;

import app.track.RecordedPoint;
import app.track.TrackSession;

import app.ui.UpdateThread;

import gps.GpsStatusCallback;
import gps.GpsLocationListener;
import gps.GpsTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import luo.app.App;
import luo.speedviewgps.R;

import base.BaseService;
import base.NotificationHelper;

public class LocalService extends BaseService {

    public UpdateThread updateThread = null;
    public GpsTracker gpsLocator;
    public NotificationHelper notificationHelper;
    public TrackSession trackSession;
    // The session's recorded points.
    public ArrayList<RecordedPoint> points;
    public float lastSpeed;
    // Recording ran on the last tick; false while paused.
    public boolean running = false;
    public boolean isActive = true;
    // A pause began at pauseStartTime and its length is not yet added to the session.
    public boolean pausePending = false;
    public long pauseStartTime;
    // The whole second of the current update tick.
    public long currentTime;
    public final DecimalFormat decimalFormat = new DecimalFormat();
    public Resources resources;
    public String appName;
    public String backgroundText;
    public String notificationChannelId;
    public String pausedText;
    public String searchingText;
    public String gpsDisabledText;
    public String signalNormalText;
    public AppSettings settings;
    public float accumulatedSpeed = 0;
    public int speedHistorySize = 0;
    /**
     * The same array as settings.samples, not a copy of it; its length is fixed when onCreate
     * runs.
     */
    public float[] speedHistory;
    public long lastSampleTime = defaultValue;
    public long lastUpdateTime = defaultValue;
    public static final int defaultValue = 0;

    @Override
    public final void onCreate() {
        super.onCreate();

        settings = App.instance.getAppComponent();
        resources = this.getResources();
        appName = resources.getString(R.string.app_name);
        backgroundText = resources.getString(R.string.background);
        // Built from the same string resource as backgroundText.
        notificationChannelId = resources.getString(R.string.background);
        pausedText = resources.getString(R.string.paused);
        gpsDisabledText = resources.getString(R.string.GPS_is_disabled);
        signalNormalText = resources.getString(R.string.Satellite_signal_is_normal);
        searchingText = resources.getString(R.string.Searching_Satellite);

        notificationHelper = new NotificationHelper(this);
        // Id 1314 differs from the overlay service's 1315, so both notifications can be shown at
        // once.
        this.startForeground(1314,
                notificationHelper.buildNotification(this, appName,
                        backgroundText,
                        notificationChannelId,
                        backgroundText)
        );

        gpsLocator = settings.getGpsTracker();
        // Resets the tracker's readings so each service run starts with zero speed, no fix and no
        // satellites.
        gpsLocator.speed = 0;
        gpsLocator.previousSpeed = 0;
        gpsLocator.maxSpeed = 0;
        gpsLocator.bearing = 0;
        gpsLocator.previousBearing = 0;
        gpsLocator.hasFix = false;
        gpsLocator.longitude = 0D;
        gpsLocator.latitude = 0D;
        gpsLocator.altitude = 0F;
        gpsLocator.satelliteCount = 0;
        gpsLocator.usedSatelliteCount = 0;
        gpsLocator.started = false;
        gpsLocator.accuracy = 0;
        gpsLocator.lastFixTime = defaultValue;
        trackSession = settings.getStatsModel();
        points = trackSession.points;
        speedHistory = settings.samples;
        speedHistorySize = speedHistory.length;
        if (updateThread == null) {
            // Started only from onCreate, so there is one thread per service instance.
            updateThread = new UpdateThread(500, 1, this);
            updateThread.start();
        }
        AppUtils.logDebug("LocalService", "onCreate");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Tracking is stopped before the thread is told to stop.
        gpsLocator.stopTracking();
        if (updateThread != null) {
            // Stopping is only a flag: the thread is not joined and ends on its own.
            updateThread.stopRequested = true;
            updateThread = null;
        }
        // Passing true also removes the notification shown in onCreate.
        notificationHelper.service.stopForeground(true);
        AppUtils.logDebug("LocalService", "onDestroy");
    }

    @Override
    public final IBinder onBind(Intent arg) {
        return null;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        AppUtils.logDebug("LocalService", "onUnbind");
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean hasGps = false;
            // A missing extra counts as false, so any intent without it stops tracking; a null
            // intent leaves tracking as it is.
            if (intent.getBooleanExtra("turn_on_gps", false)) {
                GpsTracker tracker = this.gpsLocator;
                Context context = tracker.context;
                // "location" is the location service name, and the cast result may be null.
                LocationManager locationManager = (LocationManager) context.getSystemService("location");
                if (locationManager != null) {
                    List<String> allProviders = locationManager.getAllProviders();
                    if (allProviders != null) {
                        // True only when the "gps" provider is listed, so a device without one
                        // shows the toast and starts nothing.
                        hasGps = allProviders.contains("gps");
                    }
                }
                if (!hasGps) {
                    AppUtils.showToastText(context, "No GPS found!", Toast.LENGTH_LONG);
                } else if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        && !tracker.running) {
                    // The "gps" provider needs the precise location permission; approximate
                    // alone starts no tracking.
                    // Register GPS location and satellite status updates only once
                    tracker.running = true;
                    // The listener is kept on the tracker, alongside the status callback below.
                    GpsLocationListener locationListener = tracker.locationListener = new GpsLocationListener(tracker);
                    // A min distance of 0 means updates are limited only by minTime.
                    tracker.locationManager.requestLocationUpdates("gps", tracker.minTime, 0.0F, locationListener);
                    GpsStatusCallback statusListener = tracker.gnssCallback = new GpsStatusCallback(tracker);
                    // GNSS status callbacks report satellite state to the tracker, separately from
                    // position fixes.
                    tracker.locationManager.registerGnssStatusCallback(statusListener);
                }
            } else {
                gpsLocator.stopTracking();
            }
        }
        AppUtils.logDebug("LocalService", "onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }
}
