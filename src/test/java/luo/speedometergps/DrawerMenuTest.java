/*
 * Drives the main screen's navigation drawer and checks each item's effect: dialogs through
 * ShadowAlertDialog, started activities through the screen's shadow, and stored choices through
 * shared preferences. Before each test, setUp grants location permissions, sets the welcome
 * preference to false, resets the static repeat-tap guard and starts MainActivity. The language
 * test follows the restart chain from MainActivity through SplashActivity to a new MainActivity,
 * to check that the chosen locale carries across.
 */
package luo.speedometergps;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.AppUtils;
import luo.speedviewgps.R;
import luo.welcome.IntroActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's language, about, share and help items. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    Application app;
    MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowWelcomeForFirstTime_2", false).commit();
        // the repeat-tap guard keeps the time of a tap made by an earlier test in this process
        AppUtils.lastCallTime = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs anything the screen posted during setup before a test touches the drawer.
        ShadowLooper.idleMainLooper();
    }

    /**
     * performIdentifierAction runs an item's handler as a tap would, without opening the drawer;
     * flag 0 asks for no special handling. The idle then lets the handler's posted work run.
     */
    void select(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void languageRestartsInChosenLocale() {
        select(R.id.menu_item_language);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // There are 27 language rows, and row 6 is labelled Deutsch; the row index is what gets
        // stored.
        assertEquals(27, dialog.getListView().getCount());
        assertEquals("Deutsch", dialog.getListView().getItemAtPosition(6));
        // Clicking a row only marks it; nothing is stored until the positive button is pressed.
        shadowOf(dialog).clickOnItem(6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The choice is saved as the row index under "id" in the language_choice preferences.
        assertEquals(6, app.getSharedPreferences("language_choice", Context.MODE_PRIVATE).getInt("id", 0));
        // The screen finishes and starts SplashActivity. The splash is built from that restart
        // intent, then MainActivity from the intent the splash starts, so each step is checked in
        // the chosen locale.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // no translations: the default strings show
        assertEquals("Distance", restarted.distanceView.labelView.getText().toString());
    }

    /** Save with the current language, or a choice dropped by cancelling: nothing stored, no restart. */
    @Test
    public void languageUnchangedOrCancelledKeepsScreen() {
        // Row 7 is stored beforehand, so the dialog must open with it checked.
        app.getSharedPreferences("language_choice", Context.MODE_PRIVATE).edit().putInt("id", 7).commit();
        select(R.id.menu_item_language);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(7, dialog.getListView().getCheckedItemPosition());
        // Saving the row that is already stored must leave the preference and the screen as they
        // were.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the clock two seconds so the repeat-tap guard does not drop the second select;
        // this test does not reset the guard between taps.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        select(R.id.menu_item_language);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(2);
        // Cancelling drops the row 2 choice, so the stored value must still be 7.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(7, app.getSharedPreferences("language_choice", Context.MODE_PRIVATE).getInt("id", 0));
        assertFalse(main.isFinishing());
        // A null here means no activity was started, so there was no restart.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aboutLinksAndMoreApps() {
        select(R.id.menu_item_about);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2.050", ((TextView) dialog.findViewById(R.id.tv_app_version)).getText().toString());
        // Each link row starts an ACTION_VIEW intent at once; view reads it back after checking
        // the action.
        dialog.findViewById(R.id.playstore).performClick();
        assertEquals("market://details?id=com.example.speedview", view(shadowOf(main).getNextStartedActivity()));
        dialog.findViewById(R.id.facebook).performClick();
        assertEquals("https://www.facebook.com/ExampleSpeedPage", view(shadowOf(main).getNextStartedActivity()));
        dialog.findViewById(R.id.link).performClick();
        assertEquals("http://www.trackviewer.example", view(shadowOf(main).getNextStartedActivity()));
        dialog.findViewById(R.id.mail).performClick();
        // The mail row starts a chooser, and the ACTION_SENDTO intent sits inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@mail.example", mail.getDataString());
        // The positive button only closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Two seconds on the clock let the next select pass the repeat-tap guard.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        select(R.id.menu_item_about);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button opens the developer's page in the store.
        assertEquals("https://play.google.com/store/apps/developer?id=sample_developer", view(shadowOf(main).getNextStartedActivity()));
    }

    /**
     * Fails unless the intent is ACTION_VIEW, then returns its data URI as a string for
     * comparison.
     */
    static String view(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void shareTheApp() {
        select(R.id.menu_item_share);
        // Share starts a chooser titled "Share" that wraps an ACTION_SEND intent of type
        // text/plain.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String store = "https://play.google.com/store/apps/details?id=luo.speedviewgps";
        // EXTRA_TEXT is the shareText string, a newline, then the store link; the sms_body extra
        // carries the link alone.
        assertEquals(main.getString(R.string.shareText) + "\n" + store, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(store, send.getStringExtra("sms_body"));
    }

    @Test
    public void helpReopensIntro() {
        select(R.id.menu_item_help);
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
