/*
 * Robolectric test of the first-launch flow. MainActivity is built with location permissions
 * already granted and must launch IntroActivity and clear the welcome flag. The intro's next
 * button then steps the pager through four fragment pages in order and finishes the activity on
 * the fourth click. A second MainActivity launch starts nothing. resumedPage finds the page on
 * screen through the fragment manager.
 */
package luo.welcome;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import luo.speedometergps.MainActivity;
import androidx.fragment.app.Fragment;

import welcome.WelcomeFragment0;
import welcome.WelcomeFragment1;
import welcome.WelcomeFragment2;
import welcome.WelcomeFragment5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /** The first launch opens the intro; its button pages through the four pages and closes it; it opens only once. */
    @Test
    public void firstLaunchPagesThroughIntroOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The flag reads true when absent, so false proves MainActivity has written it by the time
        // it launches the intro.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isShowWelcomeForFirstTime_2", true));

        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        Class<?>[] pages = {WelcomeFragment0.class, WelcomeFragment1.class, WelcomeFragment2.class, WelcomeFragment5.class};
        for (int page = 0; page < pages.length; page++) {
            // Idling runs the pager and fragment work posted by the previous click before the
            // checks. Each click moves one page, so the click on the last page (index 3) finishes
            // the activity instead.
            ShadowLooper.idleMainLooper();
            assertEquals(page, activity.pager.getCurrentItem());
            assertEquals(pages[page], resumedPage(activity).getClass());
            assertFalse(activity.isFinishing());
            activity.nextButton.performClick();
        }
        assertTrue(activity.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Preferences written during the first launch persist within the test, so this launch sees
        // the flag already false.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    static Fragment resumedPage(IntroActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getView() != null && fragment.getView().getParent() == activity.pager) {
                return fragment;
            }
        }
        // With no match the caller fails with a NullPointerException at getClass rather than with
        // an assertion message.
        return null;
    }
}
