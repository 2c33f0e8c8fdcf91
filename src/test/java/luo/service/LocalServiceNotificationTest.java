/*
 * Checks where a tap on the recording service's foreground notification leads, reading the
 * notification and the activity its pending intent starts through Robolectric shadows. The test
 * starts MainActivity, builds LocalService from the service intent that screen sent, and taps
 * twice: once while the screen is alive and once after it is destroyed. setUp empties the static
 * activity stack in AppUtils, so activities left by earlier tests in the same process play no
 * part.
 */
package luo.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.common.util.AppUtils;
import luo.speedometergps.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recording service's notification 1314: a tap brings back the app's top activity, or opens
 * the splash screen when no activity of the app is left.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServiceNotificationTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        AppUtils.getStackInstance();
        // The stack is static and outlives a single test in this process, so it is emptied before
        // each one.
        AppUtils.stack.clear();
    }

    /** Taps the service's notification and returns the activity the tap starts. */
    static Intent tap(LocalService service) throws Exception {
        // Fails early if the last foreground notification carries another id, so the tap below
        // cannot hit some other notification.
        assertEquals(1314, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        notification.contentIntent.send();
        // Idles the main looper so any work the send posted has run before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * A static copy of the app field, because the static tap helper cannot read the instance
     * field.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void tapBringsBackTheTopActivityOrTheSplashScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The service is built from the very intent MainActivity started, so its extras match a
        // real start. startCommand(0, 1) passes no flags and start id 1.
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Drops activities recorded while the screen was set up, so the first tap's result is the
        // next one read.
        shadowOf(app).clearNextStartedActivities();

        Intent back = tap(service.get());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The AND is non-zero only when the tap's intent has the new-task flag set.
        assertNotEquals(0, back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With the only screen destroyed, the second tap must fall back to the splash screen.
        main.pause().stop().destroy();
        assertEquals("luo.speedometergps.SplashActivity", tap(service.get()).getComponent().getClassName());
        service.destroy();
    }
}
