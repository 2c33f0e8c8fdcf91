/*
 * Robolectric test that the drawer's map-overlay item starts the floating-speed setup screen. It
 * checks that this screen holds its setup fragment with the size shown as 100%, and that the back
 * icon finishes it.
 */
package luo.speedometergps;

import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import luo.floatingwindow.SetupFloatSpeedFragment;
import luo.speedviewgps.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupFloatSpeedActivityTest {

    /** Job 1: the drawer's overlay item opens the setup screen, which shows its fragment; back closes it. */
    @Test
    public void drawerOpensSetupScreenAndBackCloses() {
        // Both location permissions are granted before the main screen is built, so its start does
        // not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the main screen posted during setup before the drawer menu is used.
        ShadowLooper.idleMainLooper();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction goes through the menu's selection listener, the same path a tap
        // on the drawer item takes.
        menu.performIdentifierAction(R.id.menu_item_map_overlay, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupFloatSpeedActivity.class.getName(), intent.getComponent().getClassName());

        // The controller is built from the recorded intent, so the setup screen receives what the
        // drawer sent.
        ActivityController<SetupFloatSpeedActivity> controller = Robolectric.buildActivity(SetupFloatSpeedActivity.class, intent).setup();
        SetupFloatSpeedActivity setup = controller.get();
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SetupFloatSpeedFragment);
        assertEquals("100%", ((android.widget.TextView) setup.findViewById(R.id.text_overview_size)).getText().toString());
        app.common.AppUtils.lastCallKind = -1; // a back tap of an earlier test in this JVM is no repeat
        setup.findViewById(R.id.iv_back).performClick();
        assertTrue(setup.isFinishing());
    }
}
