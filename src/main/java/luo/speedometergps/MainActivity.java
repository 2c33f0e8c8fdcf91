/*
 * Hosts the main speedometer screen: it starts the location service, binds the dashboard modules,
 * and sizes and constrains them to the screen. In onCreate it pulls AppSettings, TrackSession,
 * GpsTracker and SpeedSettings from App.instance and starts LocalService with a turn_on_gps extra
 * that is the inverse of settings.paused. The drawer's record item flips that flag and re-sends
 * the same intent. onStart runs a GpsStatusThread and the orientation listener, and onStop halts
 * both. Storage-gated actions store their target in pendingAction and request permissions with
 * code 0, so onRequestPermissionsResult can resume the chosen screen once access exists.
 */
package luo.speedometergps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.gyf.immersionbar.ImmersionBar;

import alert.AlertBuilder;

import dialogs.CancelListener;

import gps.GpsTracker;

import app.common.AppUtils;
import app.common.JobRunnable;
import app.common.ViewClickListener;

import app.host.ExitItemClickListener;
import app.host.GpsStatusThread;
import app.host.MainClickListener;
import app.host.MainNetworkCallback;
import app.host.MainPermissionCallback;
import app.host.MainDrawerListener;

import app.floating.DialogClickListener;

import app.ui.ActionClickListener;
import app.ui.ChoiceClickListener;
import app.ui.LinkClickListener;

import net.UrlStreams;

import app.gpstrack.AppHelper;

import sensor.orient.OrientationListener;

import app.settings.AppSettings;

import app.track.SaveConfirmListener;
import app.track.SaveDialogClickListener;
import app.track.TrackSaveModel;
import app.track.TrackSession;

import app.ui.signin.SpeedSettings;
import app.ui.signin.ThemedActivity;

import luo.app.App;
import luo.customview.BackGroundView;
import luo.customview.BackgroundLayoutListener;
import luo.customview.SurfaceViewSpeedPanel;
import luo.customview.TrackInfoModuleView;
import luo.service.LocalService;
import luo.speedviewgps.R;
import luo.welcome.IntroActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends ThemedActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Checked before the save dialog, track list and backup on API 32 and lower, and requested
     * under request code 0.
     */
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Permission results with request code 1 are checked against this array, and a missing entry
     * shows the location permission dialog.
     */
    public static final String[] BACKGROUND_LOCATION_PERMISSIONS = {"android.permission.ACCESS_BACKGROUND_LOCATION"};

    /**
     * Set in onCreate and started and unregistered in onStart and onStop, so it is null only
     * before onCreate.
     */
    public OrientationListener orientationListener = null;
    /**
     * Becomes true only when the listener reports ready in onCreate, and stays false otherwise for
     * the life of the activity.
     */
    public boolean compassEnabled = false;
    // Heading shown by the dial and the direction module: the compass, or the GPS bearing
    // without a compass.
    public float displayBearing = 0;

    /**
     * Created only in onConfigurationChanged when ads are enabled, so it may stay null, which is
     * why onDestroy checks it.
     */
    public AdView adView;
    /**
     * Assigned in onCreate before updateLayout, which sets its visibility, and looked up again in
     * onConfigurationChanged if still null.
     */
    public LinearLayout adContainer;

    public ConstraintLayout constraintLayout;
    public SurfaceViewSpeedPanel speedView;
    public TrackInfoModuleView distanceView;
    public TrackInfoModuleView altitudeView;
    public TrackInfoModuleView durationView;
    public TrackInfoModuleView directionView;
    public TrackInfoModuleView maxSpeedView;
    public TrackInfoModuleView avgSpeedView;
    public BackGroundView backGroundView;
    public View backGroundLineView;
    public Button mapButton;
    public Button saveButton;
    public DrawerLayout drawerLayout;
    public TextView gpsStatusText;

    public Resources resources;
    /**
     * Shared settings object from the application component; its paused flag drives both the
     * service extra and the record menu item.
     */
    public AppSettings settings;
    public TrackSession trackSession;
    public GpsTracker gpsTracker;

    public SpeedSettings speedSettings;
    public GpsStatusThread gpsStatusThread;

    public AppHelper appHelper = null;
    // Which screen to open once the storage permission is granted: 0 save dialog, 1 track list, 2 backup
    public int pendingAction = 0;
    public AlertBuilder alertBuilder;


    /**
     * Pattern "0" is applied in onCreate, so 12.7 formats as "13"; used for the heading degrees.
     */
    public final DecimalFormat integerFormat = new DecimalFormat();
    /**
     * Pattern "0.00" is applied in onCreate, so 3.14159 formats as "3.14".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat();

    public MainActivity() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        resources = getResources();
        appHelper = new AppHelper(this, 13);

        // The session, tracker and speed settings below all come from this one settings object, so
        // it must be read before any of them.
        settings = App.instance.getAppComponent();
        trackSession = settings.getStatsModel();
        gpsTracker = settings.getGpsTracker();
        speedSettings = settings.getSpeedSettings();


        // Turn on GPS service when the app is newly opened.
        boolean turnOnGps = !settings.paused;

        // The same service intent is rebuilt in the record menu case; both must use the
        // turn_on_gps key for the service to see the flag.
        Intent intent = new Intent(this, LocalService.class);
        intent.putExtra("turn_on_gps", turnOnGps);

        // On O and later the start goes through startForegroundService. Older versions call
        // startService directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, intent);
        } else {
            startService(intent);
        }

        // Patterns must be applied before the first format call, which happens a few steps later
        // for the direction module.
        integerFormat.applyPattern("0");
        decimalFormat.applyPattern("0.00");


        constraintLayout = findViewById(R.id.constraintLayout);
        speedView = findViewById(R.id.surfaceViewSpeedPanel);
        backGroundView = findViewById(R.id.main_background);
        backGroundLineView = findViewById(R.id.backGroundLineView);
        distanceView = findViewById(R.id.distance_view);
        altitudeView = findViewById(R.id.altitude_view);
        durationView = findViewById(R.id.duration_view);
        directionView = findViewById(R.id.direction_view);
        maxSpeedView = findViewById(R.id.max_speed_view);
        avgSpeedView = findViewById(R.id.avg_speed_view);
        mapButton = findViewById(R.id.button_map);
        saveButton = findViewById(R.id.button_save);
        gpsStatusText = findViewById(R.id.tv_gps);

        // Labels and initial zero values are set once here; units are left to onResume, except
        // duration, which has an empty unit.
        distanceView.setTextLabel(resources.getString(R.string.label_distance));
        altitudeView.setTextLabel(resources.getString(R.string.label_altitude));
        durationView.setTextLabel(resources.getString(R.string.label_duration));
        durationView.setTextUnit("");
        directionView.setTextLabel(resources.getString(R.string.heading));
        maxSpeedView.setTextLabel(resources.getString(R.string.label_max_speed));
        avgSpeedView.setTextLabel(resources.getString(R.string.label_avg_speed));

        distanceView.setTextValue("0.0");
        altitudeView.setTextValue("0.0");
        durationView.setTextValue("00:00:00");
        maxSpeedView.setTextValue("0.0");
        avgSpeedView.setTextValue("0.0");

        // Both buttons share MainClickListener and differ only by code, 0 for map and 1 for save.
        mapButton.setOnClickListener(new MainClickListener(this, 0));
        saveButton.setOnClickListener(new MainClickListener(this, 1));

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the navigation drawer show the icons in their own colours instead
        // of a single tint.
        navigationView.setItemIconTintList(null);

        this.drawerLayout = findViewById(R.id.drawer_layout);

        MainDrawerListener drawerListener = new MainDrawerListener(this);
        drawerLayout.addDrawerListener(drawerListener);

        MenuItem item = ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_item_record);
        // The icon and title mirror the flag: pause while paused is false, start while it is
        // true. The record case in onNavigationItemSelected flips the flag and keeps the same
        // mapping.
        if (!settings.paused) {
            item.setIcon(R.drawable.ic_pause);
            item.setTitle(R.string.pause);
        } else {
            item.setIcon(R.drawable.ic_start);
            item.setTitle(R.string.start);
        }
        this.orientationListener = new OrientationListener(this);

        // The rate and callback are set only when the listener reports ready. Otherwise
        // compassEnabled stays false and no heading callback is installed.
        if (orientationListener.ready) {
            compassEnabled = true;
            // The sample interval and callback are only touched on a ready listener, so a device
            // without the needed sensor keeps its defaults.
            orientationListener.SAMPLE_INTERVAL = 10;
            orientationListener.callback = new MainPermissionCallback(this);
        }
        // 初始化 directionView 的值
        directionView.setTextValue(integerFormat.format(0) + "°");
        // Starts the unit as the compass direction for 0 degrees, matching the "0°" value above.
        directionView.setTextUnit(" " + AppUtils.getCompassDirection(this.resources, 0.0F));


        this.adContainer = (LinearLayout) findViewById(R.id.ad_container);

        MainNetworkCallback networkCallback = new MainNetworkCallback(this);
        // Runs the network job on a plain background thread with code 12, so onCreate does not
        // wait for it.
        new Thread(new JobRunnable(this, networkCallback, 12)).start();

        this.alertBuilder = new AlertBuilder(this);
        // The builder is shown right away only when isAvailable returns false; otherwise nothing
        // is displayed here.
        alertBuilder.callback = new MainPermissionCallback(this);
        if (!alertBuilder.isAvailable()) {
            alertBuilder.show();
        }

        // Called only after every view field and adContainer are set, since updateLayout sizes all
        // of them and would throw on a null view.
        updateLayout();

        // Show intro page
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        // A missing key counts as first launch; after the intro opens, the flag is written false
        // with commit, which writes synchronously.
        boolean isFirst = prefs.getBoolean("isShowWelcomeForFirstTime_2", true);
        if (isFirst) {
            Intent introIntent = new Intent();
            introIntent.setClass(MainActivity.this, IntroActivity.class);
            startActivity(introIntent);

            edit.putBoolean("isShowWelcomeForFirstTime_2", false); // Only the first time
            edit.commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Picks the portrait or landscape constraint set from the current pixel size and scales module
     * text from the short side over a 640 px base. Example portrait 1080x1920: adWidth = 1080/640
     * = 1.6875 and text = 1.6875*33 ≈ 55.7, so the buttons and GPS text get 0.9 of that, about
     * 50.1 px. The ad container is shown only in portrait.
     */
    public final void updateLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        int[] screenSize = AppUtils.getScreenPixels(this);
        AppUtils.logDebug("MainActivity", "w=" + screenSize[0] + "h=" + screenSize[1]);
        boolean isPortrait = true;

        // A square screen counts as portrait because only width greater than height switches to
        // landscape.
        if (screenSize[0] > screenSize[1]) {
            isPortrait = false;
        }
        // w and h are the short and long sides whatever the orientation, so the scale factor does
        // not change with rotation.
        int w = Math.min(screenSize[0], screenSize[1]);
        int h = Math.max(screenSize[0], screenSize[1]);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        float textSize;
        float adWidth;

        if (isPortrait) {
            constraintSet.clone(this, R.layout.content_main);
            adWidth = (float) w / 640;
            textSize = adWidth * 33f;

            if (screenSize[0] == 320 && screenSize[1] == 480) {
                textSize = 13;
            }

            // Fixed sizes replace the scaled value for these exact pixel sizes.
            if ((screenSize[0] == 320 || screenSize[0] == 768) && screenSize[1] == 1024) {
                textSize = 18;
            }
        } else {
            AppUtils.logDebug("MainActivity", "statusBarHeight=" + statusBarHeight);
            // The status bar height is subtracted from the short side first. Example 1920x1080
            // with a 63 px bar: (1080-63)/640 = 1.5890625 and text = 52.44.
            adWidth = ((float) w - statusBarHeight) / 640;
            constraintSet.clone(this, R.layout.content_main_landscape);

            textSize = adWidth * 33f;

            if (screenSize[0] == 320 && screenSize[1] == 480) {
                textSize = 13;
            }

            if ((screenSize[0] == 320 || screenSize[0] == 768) && screenSize[1] == 1024) {
                textSize = 25;
            }

            // 1136 base units are the laid-out width at this scale; the leftover long side is
            // split into two margins. Example: 1920 - (int)(1.5890625*1136) = 1920 - 1805 = 115,
            // so each margin is 57. A negative or zero leftover adds no margins.
            int endMargin = h - (int) (adWidth * 1136f);
            AppUtils.logDebug("MainActivity", "endMargin=" + endMargin);
            if (endMargin > 0) {
                endMargin = endMargin / 2;
                constraintSet.setMargin(R.id.altitude_view, ConstraintSet.END, endMargin);
                constraintSet.setMargin(R.id.main_background, ConstraintSet.START, endMargin);
            }
        }

        distanceView.setTextSize(textSize);
        altitudeView.setTextSize(textSize);
        durationView.setTextSize(textSize);
        directionView.setTextSize(textSize);
        maxSpeedView.setTextSize(textSize);
        avgSpeedView.setTextSize(textSize);

        // for towBtns & gpsStatus
        textSize *= 0.9f;
        // The buttons and status text are set explicitly in pixels, so the scaled value is not
        // treated as scaled sp.
        mapButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        gpsStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Applied after the text sizes, so the constraint set and the new sizes take effect
        // together.
        constraintSet.applyTo(constraintLayout);
        if (isPortrait) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the service first, then the session, then clears the stored samples before the
     * activity finishes.
     */
    public static void exitApp(MainActivity activity) {
        activity.stopService(new Intent(activity, LocalService.class));
        activity.trackSession.stop();
        activity.settings.resetSamples();
        activity.finish();
    }

    /**
     * Builds a save model from the current session and tracker, then either warns or shows the
     * save dialog.
     */
    public final void showSaveDialog() {
        TrackSaveModel trackSaveModel = new TrackSaveModel(this, this.trackSession, this.gpsTracker);
        // Saving requires a started session with at least one point; otherwise only a long toast
        // is shown.
        if (!(this.trackSession.started && this.trackSession.points.size() > 0)) {
            AppUtils.showToastResource(this, R.string.track_not_start, Toast.LENGTH_LONG);
        } else if (!trackSaveModel.isBusy) {
            trackSaveModel.isBusy = true;
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setIcon(R.drawable.ic_content_save);
            alertDialog.setTitle(R.string.save_and_refresh);
            View trackInfoSaveView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_save_trackinfo, null);
            TextInputEditText textInputEditText = trackInfoSaveView
                    .findViewById(R.id.title);
            final ImageView imageView = trackInfoSaveView.findViewById(R.id.vehicle_image);
            // The vehicle image starts from the last saved vehicle preference, falling back to
            // "car" when none was stored.
            imageView.setImageResource(AppUtils.getVehicleIcon(PreferenceManager.getDefaultSharedPreferences(this).getString("last_save_vehicle", "car")));
            TextView startTimeView = trackInfoSaveView.findViewById(R.id.trackinfo_start_time);
            StringBuilder sb = new StringBuilder();
            // The default title keeps start and end times from index 11 on; a time string shorter
            // than 11 characters would throw StringIndexOutOfBoundsException.
            sb.append(trackSaveModel.startTime.substring(11));
            sb.append(" - ");
            sb.append(trackSaveModel.endTime.substring(11));
            final String defaultTitle = sb.toString();
            // The same default title is passed to the confirm listener below along with the edit
            // field.
            textInputEditText.setText(defaultTitle);
            startTimeView.setText(trackSaveModel.startDateText);
            ((TextView) trackInfoSaveView.findViewById(R.id.trackinfo_time_elapased)).setText(trackSaveModel.durationText);
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("0.000");
            TextView distanceText = trackInfoSaveView.findViewById(R.id.trackinfo_distance);
            AppSettings instance = App.instance.getAppComponent();
            // Distance is stored in kilometres and converted with the settings factor, shown to
            // three decimals: 12.3456 km with factor 1 shows "12.346" followed by the unit label.
            distanceText.setText(decimalFormat.format(trackSaveModel.distanceKm * instance.distanceFactor) + instance.distanceUnitLabel);
            imageView.setOnClickListener(new ViewClickListener(trackSaveModel, imageView, 9));
            alertDialog.setView(trackInfoSaveView);
            // Confirm, discard and cancel each get the same save model; discard and cancel share
            // one listener class told apart by codes 0 and 1.
            alertDialog.setPositiveButton(R.string.confirm, new SaveConfirmListener(trackSaveModel, textInputEditText, defaultTitle, instance));
            alertDialog.setNeutralButton(R.string.discard, new SaveDialogClickListener(trackSaveModel, 0));
            alertDialog.setNegativeButton(R.string.cancel, new SaveDialogClickListener(trackSaveModel, 1));
            alertDialog.create().show();
        }
    }

    /**
     * Drawer open state decides the action; back and menu keys both route here.
     */
    public final void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Update layout when the device was rotated.
     *
     * @param conf Class Configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        updateLayout();
        // Only when UrlStreams.showAds is set, the banner is rebuilt for the new width. Earlier
        // views are removed first so the container holds a single AdView.
        if (UrlStreams.showAds) {
            if (adContainer == null) {
                adContainer = findViewById(R.id.ad_container);
            }
            // Clearing first keeps repeated rotations from stacking banners in the container.
            adContainer.removeAllViews();
            this.adView = new AdView(this);
            // The ad size is asked for after updateLayout, so it is measured against the layout
            // for the new orientation.
            AdSize adSize = AppUtils.getAdSize(this);
            adView.setAdSize(adSize);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);
        }
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The background's cached bitmap is recycled before the base class tears down the
        // activity.
        AppUtils.recycleBitmap(backGroundView.cachedBitmap);
        System.gc();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed and only toggles the drawer, so this handler never lets the back key
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toggleDrawer();
            return true;
        }
        // Keys other than back and menu go to the default handling; menu toggles the drawer like
        // back.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        toggleDrawer();
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Permission state is re-read through appHelper instead of trusting grantResults, so
        // access granted any other way also counts.
        switch (requestCode) {
            case 0:
                // Storage
                if (appHelper.getMissingPermissions(STORAGE_PERMISSIONS).length == 0) {
                    // pendingAction picks what to open: 1 the track list, 2 backup, and 0 the save
                    // dialog; other values open nothing.
                    int action = this.pendingAction;
                    if (action != 0) {
                        if (action == 1) {
                            startActivity(new Intent(this, TrackInfoListActivity.class));
                        } else if (action == 2) {
                            startActivity(new Intent(this, BackupActivity.class));
                        }
                    } else {
                        showSaveDialog();
                    }
                } else {
                    // Still missing storage access shows the folder permission dialog with no
                    // callback.
                    appHelper.showPermissionDialog(this, true, R.drawable.ic_folder_outline, false, null);
                }

                break;
            case 1:
                //Background Location
                if (appHelper.getMissingPermissions(BACKGROUND_LOCATION_PERMISSIONS).length != 0) {
                    appHelper.showPermissionDialog(this, true, R.drawable.ic_location, false, new MainPermissionCallback(this));
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Re-applies theme colours and unit labels on every resume, so changes made on other screens
     * show when returning here.
     */
    @Override
    public final void onResume() {
        super.onResume();
        BackGroundView backGroundView = this.backGroundView;
        SpeedSettings themeColors = backGroundView.themeColors;
        // The background is redrawn after its next layout pass only when colours or dial changed;
        // clearing both flags stops later resumes from redrawing again.
        if (themeColors.colorChanged || themeColors.dialChanged) {
            backGroundView.getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLayoutListener(backGroundView, 2));
            backGroundView.themeColors.colorChanged = false;
            backGroundView.themeColors.dialChanged = false;
        }
        distanceView.setUnitColor(speedSettings.modeColor);
        altitudeView.setUnitColor(speedSettings.modeColor);
        durationView.setUnitColor(speedSettings.modeColor);
        directionView.setUnitColor(speedSettings.modeColor);
        maxSpeedView.setUnitColor(speedSettings.modeColor);
        avgSpeedView.setUnitColor(speedSettings.modeColor);

        backGroundLineView.setBackgroundColor(speedSettings.modeColor);

        // Distance and altitude units come from their own settings, while max and average speed
        // both use the speed unit; each gets a leading space.
        StringBuilder distanceUnit = new StringBuilder();
        distanceUnit.append(" ");
        distanceUnit.append(AppUtils.getDistanceUnit(speedSettings.speedUnit));
        distanceView.setTextUnit(distanceUnit.toString());
        StringBuilder altitudeUnit = new StringBuilder();
        altitudeUnit.append(" ");
        altitudeUnit.append(AppUtils.getDistanceUnit(speedSettings.altitudeUnit));
        altitudeView.setTextUnit(altitudeUnit.toString());
        StringBuilder maxSpeedUnit = new StringBuilder();
        maxSpeedUnit.append(" ");
        maxSpeedUnit.append(AppUtils.getSpeedUnitName(speedSettings.speedUnit));
        maxSpeedView.setTextUnit(maxSpeedUnit.toString());
        StringBuilder avgSpeedUnit = new StringBuilder();
        avgSpeedUnit.append(" ");
        avgSpeedUnit.append(AppUtils.getSpeedUnitName(speedSettings.speedUnit));
        avgSpeedView.setTextUnit(avgSpeedUnit.toString());
        saveButton.setTextColor(speedSettings.modeColor);
        mapButton.setTextColor(speedSettings.modeColor);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A thread is made only when none exists; onStop clears the field, so each start after a
        // stop gets a fresh thread.
        if (gpsStatusThread == null) {
            gpsStatusThread = new GpsStatusThread(this);
            gpsStatusThread.start();
        }
        // Started on every onStart, whether or not the compass was found ready in onCreate.
        orientationListener.start();
    }

    @Override
    public final void onStop() {
        GpsStatusThread gpsStatusThread = this.gpsStatusThread;
        if (gpsStatusThread != null) {
            // The thread is told to stop through its flag and dropped here, not joined, so it may
            // finish shortly after onStop returns.
            gpsStatusThread.stopRequested = true;
            this.gpsStatusThread = null;
        }
        OrientationListener orientationListener = this.orientationListener;
        // Unregisters through the listener's own sensor manager, pairing with start in onStart.
        orientationListener.sensorManager.unregisterListener(orientationListener);
        super.onStop();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // A repeated tap is swallowed but still returns true, so the drawer item stays handled.
        if (AppUtils.checkRepeatedTap(-1)) {
            return true;
        }
        switch (menuItem.getItemId()) {
            case R.id.menu_item_about:
                AlertDialog.Builder aboutDialog = new AlertDialog.Builder(MainActivity.this);
                View aboutView = LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.dialog_about, null);
                TextView appVersionTextView = (TextView) aboutView.findViewById(R.id.tv_app_version);
                ImageView iconPlayStore = (ImageView) aboutView.findViewById(R.id.playstore);
                ImageView logoFacebook = (ImageView) aboutView.findViewById(R.id.facebook);
                ImageView linkUrl = (ImageView) aboutView.findViewById(R.id.link);
                ImageView sendEmail = (ImageView) aboutView.findViewById(R.id.mail);
                // The version text is the version label followed by a fixed number written here.
                appVersionTextView.setText(getResources().getString(R.string.version) + "2.050");
                // The four icons share LinkClickListener with codes 0 to 3, in the order store,
                // Facebook, link and mail.
                iconPlayStore.setOnClickListener(new LinkClickListener(MainActivity.this, 0));
                logoFacebook.setOnClickListener(new LinkClickListener(MainActivity.this, 1));
                linkUrl.setOnClickListener(new LinkClickListener(MainActivity.this, 2));
                sendEmail.setOnClickListener(new LinkClickListener(MainActivity.this, 3));
                aboutDialog.setView(aboutView);
                aboutDialog.setPositiveButton(R.string.OK, new ChoiceClickListener(0));
                aboutDialog.setNegativeButton(R.string.more_apps, new ActionClickListener(
                        MainActivity.this, 0));
                aboutDialog.create().show();
                break;

            case R.id.menu_item_share:
                String baseStr = MainActivity.this.getResources().getString(R.string.shareText);
                // The store link is built from this app's package name, so it follows the
                // installed package.
                String url = "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, baseStr + "\n" + url);
                // The same text also goes under subject, body and sms_body keys.
                shareIntent.putExtra("subject", baseStr);
                shareIntent.putExtra("body", url);
                shareIntent.putExtra("sms_body", url);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(Intent.createChooser(
                        shareIntent, MainActivity.this.getResources().getString(R.string.share)));
                break;

            case R.id.menu_item_help:
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, IntroActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_item_backup:
                // Above API 32 backup opens without a storage check; at or below it a missing
                // permission sets pendingAction 2 and requests code 0.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    startActivity(new Intent(MainActivity.this, BackupActivity.class));
                } else if (appHelper.getMissingPermissions(STORAGE_PERMISSIONS).length > 0) {
                    pendingAction = 2;
                    appHelper.requestPermissions(0, STORAGE_PERMISSIONS);
                } else {
                    startActivity(new Intent(MainActivity.this, BackupActivity.class));
                }


                break;
            case R.id.menu_item_language:
                final String[] languageArray = getResources().getStringArray(R.array.languages);
                AlertDialog.Builder langDialog = new AlertDialog.Builder(MainActivity.this);
                langDialog.setTitle(R.string.language_choice);
                // The last chosen language index is read from the language_choice preferences,
                // default 0, and preselects the list and the save listener.
                AppUtils.sPrefs = MainActivity.this.getSharedPreferences(
                        "language_choice", MainActivity.MODE_PRIVATE);
                AppUtils.sLanguageId = AppUtils.sPrefs.getInt("id", 0);
                langDialog.setSingleChoiceItems(languageArray,
                        AppUtils.sLanguageId, new ChoiceClickListener(1));
                langDialog.setPositiveButton(R.string.save, new DialogClickListener(
                        AppUtils.sLanguageId, MainActivity.this));
                langDialog.setOnCancelListener(new CancelListener());
                langDialog.show();
                break;

            case R.id.menu_item_settings:
                intent = new Intent();
                intent.setClass(MainActivity.this, SetupActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_item_exit:
                // Turn off all service(absolutely exit) if user clicks exit button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(resources.getString(R.string.messageBox));

                // Four rows in order: exit, map overlay, background and cancel; the click listener
                // receives the dialog and code 2.
                ArrayList<HashMap<String, Object>> exitItems = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> exitItem = new HashMap<String, Object>();
                exitItem.put("img", R.drawable.ic_exit);
                exitItem.put("label", resources.getString(R.string.exit_app));
                exitItems.add(exitItem);

                HashMap<String, Object> floatItem = new HashMap<String, Object>();
                floatItem.put("img", R.drawable.ic_map_speed);
                floatItem.put("label", resources.getString(R.string.map_overlay));
                exitItems.add(floatItem);

                HashMap<String, Object> backItem = new HashMap<String, Object>();
                backItem.put("img", R.drawable.ic_closed_eye);
                backItem.put("label", resources.getString(R.string.background));
                exitItems.add(backItem);

                HashMap<String, Object> cancelItem = new HashMap<String, Object>();
                cancelItem.put("img", R.drawable.ic_cancel);
                cancelItem.put("label", resources.getString(R.string.cancel));
                exitItems.add(cancelItem);

                ListView exitListView = new ListView(this);
                exitListView.setCacheColorHint(Color.TRANSPARENT);
                // SimpleAdapter binds the img key to the icon view and label to the text view in
                // each row.
                SimpleAdapter exitItemsAdapter = new SimpleAdapter(this,
                        exitItems, R.layout.list_item_exit,
                        new String[]{"img", "label"}, new int[]{
                        R.id.chose_exit, R.id.chose_exit_label});
                exitListView.setAdapter(exitItemsAdapter);
                builder.setView(exitListView);
                final Dialog dlg = builder.create();
                exitListView.setOnItemClickListener(new ExitItemClickListener(this, dlg, 2));
                dlg.show();
                break;

            case R.id.menu_item_record:
                MenuItem item = ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_item_record);
                // Flips paused and updates the item with the same mapping as onCreate. It then
                // sends the service the new turn_on_gps value.
                if (settings.paused) {
                    settings.paused = false;
                    item.setIcon(R.drawable.ic_pause);
                    item.setTitle(R.string.pause);
                } else {
                    settings.paused = true;
                    item.setIcon(R.drawable.ic_start);
                    item.setTitle(R.string.start);
                }
                boolean turnOnGps = !settings.paused;
                Intent bindIntent = new Intent(MainActivity.this, LocalService.class);
                bindIntent.putExtra("turn_on_gps", turnOnGps);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(MainActivity.this, bindIntent);
                } else {
                    startService(bindIntent);
                }
                break;
            case R.id.menu_item_map_overlay:
                intent = new Intent(MainActivity.this, SetupFloatSpeedActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_item_set_gps:
                gpsTracker.getClass();// openGPS
                // Opens the system location settings with request code 0.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        0);
                break;

            case R.id.menu_item_track_info:
                // Same gate as backup, but a missing permission sets pendingAction 1 so the track
                // list opens once permission exists.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    startActivity(new Intent(MainActivity.this, TrackInfoListActivity.class));
                } else if (appHelper.getMissingPermissions(STORAGE_PERMISSIONS).length > 0) {
                    pendingAction = 1;
                    appHelper.requestPermissions(0, STORAGE_PERMISSIONS);
                } else {
                    startActivity(new Intent(MainActivity.this, TrackInfoListActivity.class));
                }

                break;

            default:
                break;
        }
        // Every item, including unknown ids, reports the selection as handled.
        return true;
    }
}
