/*
 * Robolectric tests of the settings screen. It opens from the main drawer and closes on back, and
 * it hides its sign-in button unless Play services report success. With the services present, a
 * sign-in round trip through the result of request code 1 shows or clears the stored account. A
 * shadow class makes the services check succeed for the tests that declare it, and each test
 * starts with the intro marked as seen and the repeat-tap time cleared. The last test turns the
 * device to landscape and checks that the colour buttons move into one row.
 */
package luo.speedometergps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppUtils;
import app.ui.signin.SignInCallback;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    /** A device with Google Play services installed (Robolectric has none). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Returning SUCCESS is enough for the screen to show its sign-in block, as
            // signInAndOut checks.
            return ConnectionResult.SUCCESS;
        }
    }

    @Before
    public void noIntroNoRepeat() {
        // Marking the intro as shown keeps MainActivity from starting anything before the drawer
        // item does, so getNextStartedActivity returns the settings intent. commit writes at once,
        // before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isShowWelcomeForFirstTime_2", false).commit();
        // Zero makes the next tap count as a first one, however recently an earlier test in this
        // process tapped.
        AppUtils.lastCallTime = 0;
    }

    @Test
    public void opensFromDrawerAndGoesBack() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem item = ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_item_settings);
        // Calls the drawer listener directly; under Robolectric the started intent is only
        // recorded, and the next line takes it off the shadow's queue.
        m.onNavigationItemSelected(item);
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), intent.getComponent().getClassName());
        SetupActivity a = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_settings) instanceof SettingsFragment);
        assertTrue(a.callback instanceof app.backup.SettingsSignInListener);
        // no Play services: the sign-in block is hidden
        assertEquals(View.GONE, a.findViewById(R.id.bt_sign_in).getVisibility());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void signInAndOut() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeding the sign-in store with an email and display name makes a later successful result
        // yield an account with these values; the next test leaves them out to see the opposite.
        app.getSharedPreferences(GoogleSignIn.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(GoogleSignIn.KEY_SIGN_IN_EMAIL, "rider@example.com")
                .putString(GoogleSignIn.KEY_SIGN_IN_DISPLAY_NAME, "Rider").commit();
        SetupActivity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        Button signIn = a.findViewById(R.id.bt_sign_in);
        TextView email = a.findViewById(R.id.user_email);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals("Sign in", signIn.getText().toString());

        signIn.performClick();
        // The click must start one activity for result, and its request code 1 is the one the
        // screen matches when the result comes back.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        // The request intent is handed back as the data intent, so the result handler has a
        // non-null intent to read.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
        ShadowLooper.idleMainLooper();
        assertEquals("rider@example.com", email.getText().toString());
        assertEquals(View.VISIBLE, email.getVisibility());
        // The label keeps two spaces before the quoted display name.
        assertEquals("Sign out  \"Rider\"", signIn.getText().toString());
        // the screen opened again shows the account
        SetupActivity again = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals("rider@example.com", ((TextView) again.findViewById(R.id.user_email)).getText().toString());

        // The same button now signs out: afterwards no last signed-in account remains and the
        // email view is hidden again.
        signIn.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(GoogleSignIn.getLastSignedInAccount(a));
        assertEquals(View.GONE, email.getVisibility());
        assertEquals("Sign in", signIn.getText().toString());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void signInWithNoAccountChosenStaysSignedOut() {
        // No account was stored here, so even a RESULT_OK reply yields no account and the screen
        // stays signed out.
        SetupActivity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        a.findViewById(R.id.bt_sign_in).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
        ShadowLooper.idleMainLooper();
        assertNull(GoogleSignIn.getLastSignedInAccount(a));
        assertEquals(View.GONE, a.findViewById(R.id.user_email).getVisibility());
        assertEquals("Sign in", ((Button) a.findViewById(R.id.bt_sign_in)).getText().toString());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void cancelledSignInReportsTheFailure() {
        SetupActivity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // A one-element array lets the anonymous class count calls on a variable captured from the
        // method.
        int[] failures = {0};
        // Replacing the field after setup sends the click's outcome to this callback instead of
        // the listener the activity set.
        a.callback = new SignInCallback() {
            public void onSetupSucceeded() {}
            public void onSetupFailed() {}
            public void onSignInSucceeded(GoogleSignInAccount account) {}
            public void onSignInFailed() {
                failures[0]++;
            }
        };
        a.findViewById(R.id.bt_sign_in).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled result with null data must call onSignInFailed exactly once.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, failures[0]);
    }

    @Test
    public void rotationSwitchesTheColourGrid() {
        ActivityController<SetupActivity> c = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity a = c.get();
        View first = a.findViewById(R.id.button_color_0), fifth = a.findViewById(R.id.button_color_4);
        assertTrue(fifth.getTop() > first.getTop());
        RuntimeEnvironment.setQualifiers("+land");
        // The buttons fetched before the change are measured afterwards, so the test relies on the
        // activity keeping its views and laying them out again.
        c.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        ShadowLooper.idleMainLooper();
        assertEquals(first.getTop(), fifth.getTop());
        SettingsFragment f = a.settingsFragment;
        // The custom button width is maxScreenSize × 0.9 / 8, cast to int. For example, a
        // maxScreenSize of 800 gives 800 × 0.9 / 8 = 90 pixels.
        assertEquals((int) (f.maxScreenSize * 0.9 / 8), a.findViewById(R.id.button_color_custom).getWidth());
    }
}
