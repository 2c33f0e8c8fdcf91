/*
 * Robolectric tests of the launcher screen. With location granted, it forwards straight to the
 * main screen and finishes. Without it, a sheet explains the need, and its OK button asks for the
 * permissions with request code 2. The main screen is started even when that request is denied.
 * setUp clears the repeat-tap time and marks the intro as seen, so nothing else opens after the
 * main screen.
 */
package luo.speedometergps;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.backup.RequireLocationDialog;
import app.common.AppUtils;
import luo.speedviewgps.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the repeat-tap guard keeps the time of a tap made by an earlier test in this process
        AppUtils.lastCallTime = 0;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowWelcomeForFirstTime_2", false).commit();
    }

    /** The manifest's launcher opens the main screen, whose views are bound and labelled. */
    @Test
    public void launcherReachesMainScreen() {
        // With these granted, the splash screen skips the explanation sheet and starts the main
        // screen at once.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        // Resolving the launch intent through the package manager checks the manifest's launcher
        // entry, not just the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the intent the splash started, and idling the looper runs
        // its posted setup before its fields are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(main.findViewById(R.id.surfaceViewSpeedPanel), main.speedView);
        assertEquals("Distance", main.distanceView.labelView.getText().toString());
        assertEquals("Avg speed", main.avgSpeedView.labelView.getText().toString());
        // A fresh trip shows zero hours, minutes and seconds.
        assertEquals("00:00:00", main.durationView.valueView.getText().toString());
        assertTrue(main.mapButton.hasOnClickListeners() && main.saveButton.hasOnClickListeners());
        assertTrue(main.drawerLayout != null && main.gpsStatusText != null && main.adContainer != null && main.backGroundView != null);
        // the intro was seen before: nothing else opens
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Without a location permission the launcher first explains why; its OK asks (code 2), then the main screen opens. */
    @Test
    public void withoutPermissionExplainsAndAsks() {
        // No permission is granted in this test, so setup shows the sheet under the tag looked up
        // below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment sheet = splash.getSupportFragmentManager().findFragmentByTag("LocationRequireDialogFragment");
        assertTrue(sheet instanceof RequireLocationDialog);
        // The sheet's view exists only after the looper has run the fragment transaction above.
        sheet.getView().findViewById(R.id.bt_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(SplashActivity.LOCATION_PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Both results are -1, PackageManager.PERMISSION_DENIED, and the main screen must start
        // anyway.
        splash.onRequestPermissionsResult(2, SplashActivity.LOCATION_PERMISSIONS, new int[]{-1, -1});
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
