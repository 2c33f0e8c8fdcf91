/*
 * Robolectric checks two things: that the app takes its language from the int stored under "id" in
 * the language_choice preferences, and that every entry of the language list names the locale its
 * id maps to.
 */
package luo.app;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.common.AppUtils;
import luo.speedviewgps.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLocaleTest {
    /** The application attaches with the saved language; id 0 and unknown ids keep the system's. */
    @Test
    public void attachAppliesSavedLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        // The system language is read before any preference is written, so the expected fallback
        // does not depend on the loop.
        Locale system = app.getResources().getConfiguration().getLocales().get(0);
        // Id 11 must give Russian, while 0 and 27 must both give the system language.
        int[] ids = {11, 0, 27};
        String[] expected = {"ru", system.getLanguage(), system.getLanguage()};
        for (int i = 0; i < ids.length; i++) {
            app.getSharedPreferences("language_choice", Context.MODE_PRIVATE).edit().putInt("id", ids[i]).commit();
            // A fresh App is built for each id because the saved id is applied when
            // attachBaseContext runs.
            App fresh = new App();
            fresh.attachBaseContext(app.getBaseContext());
            assertEquals(expected[i], fresh.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
    }

    /** Each entry of the language list (its position is the stored id) names the locale that id applies. */
    @Test
    public void languageListMatchesLocales() {
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.languages);
        assertNull(AppUtils.getLanguageLocale(0));
        for (int id = 1; id < names.length; id++) {
            Locale locale = AppUtils.getLanguageLocale(id);
            // The language's name in its own locale, lowercased, only has to be contained in the
            // list entry, so entries may carry extra text.
            String own = locale.getDisplayLanguage(locale).toLowerCase(locale);
            assertTrue(names[id] + " / " + own, names[id].toLowerCase(locale).contains(own));
        }
    }
}
