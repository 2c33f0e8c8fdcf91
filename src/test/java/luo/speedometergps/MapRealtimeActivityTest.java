/*
 * Drives the live-map screen under Robolectric in two ways: reached from the main screen's map
 * button with the map provider preference set to 1, and opened directly with only fine location
 * granted. Each test builds its activities through the full lifecycle with ActivityController and
 * reads the hosted fragment from the map_fragment_container slot. Each test also ends by walking
 * its controllers to destroy, so no activity outlives its test.
 */
package luo.speedometergps;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.location.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import luo.speedviewgps.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapRealtimeActivityTest {

    /**
     * Follows the real navigation path: the intent captured from the main screen is the one used
     * to build the map screen, so the test fails if the button targets any other activity.
     */
    @Test
    public void mapButtonOpensTheLiveMapAndBackLeavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // commit, unlike apply, writes the preference synchronously, so MainActivity already sees
        // provider 1 when it is set up on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_map_provider", 1).commit();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.button_map).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapRealtimeActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the main screen mirrors it going to the background while the map
        // screen runs; it is destroyed only at the end.
        mainScreen.pause().stop();

        ActivityController<MapRealtimeActivity> screen = Robolectric.buildActivity(MapRealtimeActivity.class, intent).setup();
        MapRealtimeActivity activity = screen.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment_container)
                instanceof app.map.RealtimeMapFragment);
        // Tapping iv_back must finish the activity; the controller still walks the remaining
        // lifecycle afterwards so teardown runs.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        mainScreen.destroy();
    }

    /**
     * Google maps never get ready under Robolectric (no Play services), so the Google live map goes
     * as far as asking for fused fixes and dropping them, stopping follow on a long touch and
     * offering its layers.
     */
    @Test
    public void googleProviderOpensTheGoogleLiveMap() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before setup, and the fragment is then expected to hold a
        // location client.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        ActivityController<MapRealtimeActivity> screen = Robolectric.buildActivity(MapRealtimeActivity.class).setup();
        // Draining the main looper lets work posted during setup run before the fragment is
        // inspected.
        ShadowLooper.idleMainLooper();
        app.route.RealtimeMapFragment map = (app.route.RealtimeMapFragment)
                screen.get().getSupportFragmentManager().findFragmentById(R.id.map_fragment_container);
        assertNotNull(map.locationClient);
        assertFalse(map.mapReady);

        Location fix = new Location("fused");
        fix.setLatitude(48.0);
        fix.setLongitude(11.0);
        // The callback is invoked directly with one fix at 48, 11; with mapReady false, that fix
        // must not become currentPosition.
        map.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        assertNull("no position before the map is ready", map.currentPosition);

        View container = map.getView().findViewById(R.id.map_container);
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // DOWN, then 300 ms of looper time, then UP at t + 300 on the same spot forms a long
        // press; after it the camera must stop following.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 100, 0));
        assertFalse(map.followCamera);

        map.getView().findViewById(R.id.map_layer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The layer button must open a list dialog with exactly four choices.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        screen.pause().stop().destroy();
    }
}
