/*
 * Runs a foreground service that shows a floating speed overlay and feeds it speeds from two
 * location sources, the Google fused provider and the Baidu location client. Callers use the two
 * static helpers to send an intent with EXTRA_START_SERVICE, plus EXTRA_PREF_CHANGE for a refresh.
 * On a start, onStartCommand checks overlay permission, starts each client once, reads the unit
 * range and multiplier from settings and builds the view. The two update methods turn a fix into a
 * gauge percentage and a rounded speed for the view. A stop intent or onDestroy runs stopLocating,
 * which tears down the clients, the overlay and the notification.
 */
package luo.floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import app.floating.FloatLocationListener;
import app.floating.FloatingSpeedView;
import app.floating.LocationUpdateCallback;
import app.floating.ViewLayoutListener;

import app.common.AppUtils;

import luo.app.App;
import luo.speedviewgps.R;

import base.BaseService;
import base.NotificationHelper;

import app.settings.AppSettings;

public class FloatWindowService extends BaseService {


    /**
     * Stays null until a start with overlay permission builds it, and is cleared again by
     * stopLocating, so every use is null-checked.
     */
    public FloatingSpeedView floatView;
    /**
     * Copied from settings on each start; it selects speedRange and the unit label.
     */
    public int speedUnit = 2;
    /**
     * The speed that fills the gauge to 100 percent.
     */
    public static float speedRange = 260;
    /**
     * Scales each speed before both the percentage and the shown number.
     */
    public float speedMultiplier = 1;

    public Resources resources;
    public AppSettings settings;
    public NotificationHelper foregroundNotifier;
    /**
     * With isStart false, onStartCommand takes its stop path, so this helper can also shut the
     * service down.
     */
    public static void startFloatWindow(Context context, boolean isStart) {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.putExtra("EXTRA_START_SERVICE", isStart);
        // From API 26 the intent goes through startForegroundService rather than startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public FusedLocationProviderClient googleClient;
    public LocationUpdateCallback googleCallback;

    public LocationClient baiduClient;
    public FloatLocationListener baiduListener;

    /**
     * Always sends a start together with a preference change, so the view reapplies its prefs and
     * redraws from the last known fixes; a null context sends nothing.
     */
    public static void refreshFromPreferences(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, FloatWindowService.class);
            intent.putExtra("EXTRA_START_SERVICE", true);
            intent.putExtra("EXTRA_PREF_CHANGE", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        }
    }


    /**
     * Each part is null-checked and then cleared, so a second call, such as the stop path followed
     * by onDestroy, does nothing.
     */
    public final void stopLocating() {
        System.out.println("FloatWindowService:stopLocationClient");
        if (googleClient != null) {
            System.out.println("FloatWindowService:stopGoogleLocationClient");
            googleClient.removeLocationUpdates(googleCallback);
            googleClient = null;
        }
        if (baiduClient != null) {
            baiduClient.unRegisterLocationListener(baiduListener);
            baiduClient.stop();
            baiduClient = null;
        }

        FloatingSpeedView floatView = this.floatView;
        if (floatView != null) {
            if (floatView.view != null && floatView.windowManager != null) {
                // removeView throws IllegalArgumentException for a view that is not attached; it
                // is ignored so the notification is still torn down.
                try {
                    floatView.windowManager.removeView(floatView.view);
                } catch (IllegalArgumentException ignore) {
                }
            }
            this.floatView = null;
        }
        NotificationHelper foregroundNotifier = this.foregroundNotifier;
        if (foregroundNotifier != null) {
            foregroundNotifier.service.stopForeground(true);
            // 1315 is the id that onCreate passed to startForeground.
            foregroundNotifier.notificationManager.cancel(1315);
            this.foregroundNotifier = null;
        }
    }


    /**
     * Kept so a preference refresh can redraw with a new unit or multiplier before the next fix
     * arrives.
     */
    public Location lastGoogleLocation;
    public BDLocation lastBaiduLocation;

    /**
     * Baidu's speed is used without the 3.6 factor applied on the Google path. For example, speed
     * 90, multiplier 1 and range 180 give 50 percent; speed 200 gives 111, capped to 100, while
     * the digits still read 200.
     */
    public final void updateSpeedFromBaidu(BDLocation location) {
        System.out.println("FloatWindowService:updateSpeedometerBaidu");
        if (location == null) {
            return;
        }
        if (location.hasSpeed()) {
            double speed = location.getSpeed();
            if (speed < 0) {
                speed = 0;
            }
            speed *= speedMultiplier;
            double percentSpeed = (speed / speedRange) * 100;
            if (percentSpeed > 100) {
                percentSpeed = 100;
            }

            if (floatView != null) {
                floatView.updateSpeed((float) percentSpeed, (int) Math.round(speed));
            }
        } else {
            if (floatView != null) {
                floatView.updateSpeed(0, 0);
            }
        }
        // Stored even when the fix has no speed, so a refresh replays the zero reading.
        lastBaiduLocation = location;
    }

    public final void updateSpeedFromGoogle(Location location) {
        System.out.println("FloatWindowService:updateSpeedometerGoogle");
        // Null when a preference refresh comes before any Google fix.
        if (location == null) {
            return;
        }
        if (location.hasSpeed()) {
            // Converts metres per second to km/h. For example, 25 m/s gives 90; with a multiplier
            // of 1.1 that is 99, which against a range of 260 is about 38.1 percent, shown as 99.
            double speed = location.getSpeed() * 3.6f;//to km/h
            if (speed < 0) {
                speed = 0;
            }
            speed *= speedMultiplier;
            double percentSpeed = (speed / speedRange) * 100;
            if (percentSpeed > 100) {
                percentSpeed = 100;
            }
            if (floatView != null) {
                floatView.updateSpeed((float) percentSpeed, (int) Math.round(speed));
            }
        } else {
            if (floatView != null) {

                floatView.updateSpeed(0, 0);
            }
        }
        lastGoogleLocation = location;
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (floatView != null) {
            // Recomputes the screen size for the new orientation; the listener receives the view
            // and that size and runs on the next global layout pass.
            floatView.screenSize = AppUtils.getScreenSize(config.orientation,this);
            Point screenSize = floatView.screenSize;
            if (floatView.view != null) {
                floatView.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(floatView, screenSize, 0));
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        resources = this.getResources();
        settings = App.instance.getAppComponent();
        foregroundNotifier = new NotificationHelper(this);

        // A service launched with startForegroundService must call startForeground soon after it
        // is created, so this is done here before any intent is handled.
        this.startForeground(1315,
                foregroundNotifier.buildNotification(
                        this,
                        resources.getString(R.string.app_name),
                        resources.getString(R.string.map_overlay),
                        resources.getString(R.string.map_overlay),
                        resources.getString(R.string.map_overlay))
        );
    }


    @Override
    public final void onDestroy() {
        System.out.println("FloatWindowService:onDestroy:" + System.currentTimeMillis());
        stopLocating();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("FloatWindowService:onStartCommand:" + System.currentTimeMillis());
        System.out.println("FloatWindowService:" + Thread.currentThread().getName());
        if (intent != null) {
            // A missing extra counts as false, which leads to the stop path.
            boolean isStart = intent.getBooleanExtra("EXTRA_START_SERVICE", false);
            if (isStart) {
                System.out.println("FloatWindowService:startService");

                // Without overlay permission a start does nothing: no client starts, no view is
                // built and the service keeps running.
                if (app.common.util.AppUtils.canDrawOverlays(this)) {
                    System.out.println("FloatWindowService:startLocationClient");

                    // Without a location permission no updates are requested and googleClient
                    // is cleared again, so a later start, after the grant, requests them.
                    if (googleClient == null) {
                        System.out.println("FloatWindowService:startGoogleLocationClient");
                        googleClient = LocationServices.getFusedLocationProviderClient(this);
                        LocationRequest request = LocationRequest.create();
                        // Asks for a fix about every 1000 ms at high accuracy.
                        request.setInterval(1000);
                        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                        googleCallback = new LocationUpdateCallback(this, 0);
                        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        ) {
                            // Updates are delivered on the looper of the calling thread, which for
                            // onStartCommand is the main thread.
                            googleClient.requestLocationUpdates(request, googleCallback, Looper.myLooper());
                        } else {
                            googleClient = null;
                        }
                    }

                    // Started once per service run and, unlike the Google client, started without
                    // a permission check here.
                    if (baiduClient == null) {
                        baiduClient = new LocationClient(getApplicationContext());
                        LocationClientOption option = new LocationClientOption();
                        baiduListener = new FloatLocationListener(this, 0);
                        baiduClient.registerLocationListener(baiduListener);
                        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);

                        option.setCoorType("bd09ll");
                        // The coordinate type is passed as given; fixes are requested every 1000
                        // ms with GPS switched on.
                        option.setScanSpan(1000);
                        option.setOpenGps(true);
                        baiduClient.setLocOption(option);
                        baiduClient.start();
                    }
                    // Range and multiplier are read on every start, so a preference refresh picks
                    // up a new unit; the view is built only once. speedRange is static, so the
                    // value is shared across instances. Unit 3 maps to 100, unit 2 to 180, and
                    // anything else to 260.
                    speedUnit = settings.speedUnit;
                    switch (speedUnit) {

                        case 3:
                            speedRange = 100;
                            break;
                        case 2:
                            speedRange = 180;
                            break;
                        case 1:
                            speedRange = 260;
                            break;
                        default:
                            speedRange = 260;
                            break;
                    }
                    // Read on every start, next to the range, so a refresh takes effect at the
                    // next fix or replay.
                    speedMultiplier = settings.speedFactor;
                    if (floatView == null) {
                        floatView = new FloatingSpeedView(this,AppUtils.getScreenSize(resources.getConfiguration().orientation,this));
                    }
                    // The label follows the unit on every start, even when the view already
                    // exists.
                    floatView.unitsText.setText(AppUtils.getSpeedUnitName(speedUnit));
                }
            } else {
                System.out.println("FloatWindowService:stopService");
                // stopSelf leads to onDestroy, which calls stopLocating again with no effect.
                stopLocating();
                stopSelf();
            }
            boolean preferenceChange = intent.getBooleanExtra("EXTRA_PREF_CHANGE", false);
            // Prefs are applied only on a start that includes a change; with no view, as when
            // overlay permission is missing, it is skipped.
            if (preferenceChange && isStart) {
                if (floatView != null) {
                    floatView.applyPrefs();
                    updateSpeedFromGoogle(lastGoogleLocation);
                    updateSpeedFromBaidu(lastBaiduLocation);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


}
