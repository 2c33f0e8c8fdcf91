/*
 * Robolectric tests of the floating speed window service. The service goes foreground and adds its
 * view to the window manager. It converts GPS and fused fixes to the chosen speed unit on a text
 * and an arc, and it removes itself on a stop request. start asks for the service, then replays
 * the recorded intent through a ServiceController, so startCommand runs on the intent the app
 * built. Later stop or refresh intents reach the same controller the same way. Placement is
 * checked through the view's WindowManager layout params and the saved pref_floating_location
 * string.
 */
package luo.floatingwindow;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.location.LocationResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import luo.app.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location permissions, an enabled gps provider and overlay permission are set for every
        // test; the denied case switches the overlay back off itself.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    ServiceController<FloatWindowService> start() {
        // startFloatWindow only records an intent in the shadow application. The controller builds
        // the service from that intent and runs create and startCommand, and idling the main
        // looper lets posted work such as the first layout finish.
        FloatWindowService.startFloatWindow(app, true);
        ServiceController<FloatWindowService> controller = Robolectric.buildService(FloatWindowService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * The speed is in metres per second, as Location defines it; 20 m/s becomes 72 km/h. Both
     * clocks are set to now.
     */
    static Location fix(float speed) {
        Location location = new Location("gps");
        location.setLatitude(48.2);
        location.setLongitude(16.37);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    WindowManager.LayoutParams params(FloatWindowService service) {
        // The window's position and alpha are read from the layout params the window manager holds
        // for the view.
        return (WindowManager.LayoutParams) service.floatView.view.getLayoutParams();
    }

    /** Job 3: the service goes foreground, puts its window up, shows the speed of GPS fixes, and stops on request. */
    @Test
    public void showsSpeedOfFixesAndStops() {
        ServiceController<FloatWindowService> controller = start();
        FloatWindowService service = controller.get();
        assertEquals(1315, shadowOf(service).getLastForegroundNotificationId());
        View window = service.floatView.view;
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(window));

        // A 20 m/s fix shows as 72 km/h, and the arc shows it as a percentage of a 260 scale: 72 /
        // 260 × 100 ≈ 27.7.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(20f));
        ShadowLooper.idleMainLooper();
        assertEquals("72", service.floatView.speedText.getText().toString());
        assertEquals("km/h", service.floatView.unitsText.getText().toString());
        assertEquals(72f / 260f * 100f, service.floatView.arcView.getModels().get(0).progress, 0.01f);

        // A start intent with false is the stop request. The service drops floatView, takes the
        // view out of the window manager and stops itself.
        FloatWindowService.startFloatWindow(app, false);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertNull(service.floatView);
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(window));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A preference refresh after a unit change shows the speed in the new unit and scale. */
    @Test
    public void preferenceRefreshTakesANewUnit() {
        ServiceController<FloatWindowService> controller = start();
        // The unit change is followed by a refresh intent, which is delivered with startCommand
        // before the next fix so the service uses the new unit.
        App.instance.getAppComponent().setSpeedUnit(2);
        FloatWindowService.refreshFromPreferences(app);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(20f));
        ShadowLooper.idleMainLooper();
        FloatWindowService service = controller.get();
        // Unit 2 is mph: 20 × 3.6 × 0.62137 ≈ 44.7 shows rounded as 45, and the arc scale becomes
        // 180, giving about 24.9 percent.
        assertEquals("45", service.floatView.speedText.getText().toString());
        assertEquals("mph", service.floatView.unitsText.getText().toString());
        assertEquals(20f * 3.6f * 0.62137f / 180f * 100f, service.floatView.arcView.getModels().get(0).progress, 0.01f);
    }

    /** Job 4: the window comes back where it was saved, and a drag snaps it to the nearer edge and saves that. */
    @Test
    public void windowRestoresItsPlaceAndSnapsAfterDrag() {
        // The saved place is "side,fraction". false puts the window flush with the right edge, and
        // 0.5 puts its top at half the screen height, as the asserts below check.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_floating_location", "false,0.5").commit();
        FloatWindowService service = start().get();
        View window = service.floatView.view;
        int screenWidth = service.floatView.screenSize.x;
        int screenHeight = service.floatView.screenSize.y;
        assertEquals(View.VISIBLE, window.getVisibility());
        // The width must already be measured, otherwise the right-edge x would equal the screen
        // width.
        assertTrue(window.getWidth() > 0);
        assertEquals(screenWidth - window.getWidth(), params(service).x);
        assertEquals(Math.round(0.5f * screenHeight), params(service).y);

        int startY = params(service).y;
        long t = SystemClock.uptimeMillis();
        // The drag moves 200 px left and 100 px up. Ending left of the middle snaps x to 0 while y
        // keeps the offset. Idling one second lets the snap finish, and the place is then saved as
        // true with y as a fraction of the screen height.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, params(service).x);
        assertEquals(startY - 100, params(service).y);
        assertEquals("true," + ((float) (startY - 100) / screenHeight),
                PreferenceManager.getDefaultSharedPreferences(app).getString("pref_floating_location", ""));
    }

    /** Rules: no overlay permission, no window; fused fixes in the unit of the settings; a tap fades the window and it comes back. */
    @Test
    public void permissionUnitsAndTapFade() {
        // Without overlay permission the service builds neither the window nor the location
        // client.
        ShadowSettings.setCanDrawOverlays(false);
        FloatWindowService denied = start().get();
        assertNull(denied.floatView);
        assertNull(denied.baiduClient);

        ShadowSettings.setCanDrawOverlays(true);
        App.instance.getAppComponent().setSpeedUnit(2);
        FloatWindowService service = start().get();
        assertEquals("mph", service.floatView.unitsText.getText().toString());
        // Fused fixes go straight into the location callback and use the same mph conversion as
        // GPS fixes.
        service.googleCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(20f))));
        assertEquals("45", service.floatView.speedText.getText().toString());
        assertEquals(20f * 3.6f * 0.62137f / 180f * 100f, service.floatView.arcView.getModels().get(0).progress, 0.01f);
        // A Location with no speed set reads as 0.
        service.googleCallback.onLocationResult(LocationResult.create(Collections.singletonList(new Location("fused"))));
        assertEquals("0", service.floatView.speedText.getText().toString());

        View window = service.floatView.view;
        // The choreographer is paused while the looper clock advances. Half a second after a tap
        // that moved only 2 by 1 px, alpha reads 0.1, and six seconds later it is back at 1.
        ShadowChoreographer.setPaused(true);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 11, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0.1f, params(service).alpha, 0.001f);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1f, params(service).alpha, 0.001f);
    }

    /** Rules: after a rotation the window is placed anew for the new screen; a drop on the right half snaps right. */
    @Test
    public void rotationReplacesWindowAndRightDropSnapsRight() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_floating_location", "false,0.5").commit();
        FloatWindowService service = start().get();
        View window = service.floatView.view;
        // The landscape configuration is handed to the service directly; requestLayout and idling
        // let the view measure again before the new screen size is read.
        Configuration landscape = new Configuration(service.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(landscape);
        window.requestLayout();
        ShadowLooper.idleMainLooper();
        Point screen = service.floatView.screenSize;
        assertTrue(screen.x > screen.y);
        assertEquals(screen.x - window.getWidth(), params(service).x);
        assertEquals(Math.round(0.5f * screen.y), params(service).y);

        long t = SystemClock.uptimeMillis();
        // A 60 px drag left still ends on the right half of the wide screen, so x snaps back to
        // the right edge and the saved side stays false.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 100, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(screen.x - window.getWidth(), params(service).x);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("pref_floating_location", "").startsWith("false,"));
    }
}
