/*
 * Drives the settings screen under Robolectric and checks that each choice shows up on the main
 * screen, in the default shared preferences and on the app component. Tests either open settings
 * from the main screen's drawer with openFromMain and later return with backToMain, which resumes
 * the same stopped main screen, or build the settings screen alone with open(). Touches are sent
 * to the window's root view by gesture, so the views' own touch routing takes part. Dialog tests
 * take the latest dialog from ShadowDialog and search its view tree with find. The fields hold the
 * two screens between these helpers.
 */
package luo.speedometergps.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.AppUtils;
import app.common.ColorPickerView;
import luo.app.App;
import luo.customview.ColorSelectButton;
import luo.customview.OnOffButton;
import luo.customview.SpeedLimitSeekBar;
import luo.customview.SurfaceViewSpeedPanel;
import luo.speedometergps.MainActivity;
import luo.speedometergps.MapRealtimeActivity;
import luo.speedometergps.SetupActivity;
import luo.speedviewgps.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Kept in a field so backToMain can restart and resume the same main screen that openFromMain
     * stopped.
     */
    ActivityController<MainActivity> main;
    /**
     * Set by openFromMain or by a test that needs to pause or recreate the screen later;
     * backToMain destroys it.
     */
    ActivityController<SetupActivity> setup;
    SharedPreferences prefs;

    @Before
    public void noIntroNoRepeat() {
        // Every key the tests read later ("speed_unit", "modeColor" and the rest) is looked up in
        // this default preferences file.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes at once, before any activity is built and reads the flag during its
        // creation.
        prefs.edit().putBoolean("isShowWelcomeForFirstTime_2", false).commit();
        // lastCallTime is static, so it is reset before each test rather than carried over from
        // the one before.
        AppUtils.lastCallTime = 0;
    }

    /** The main screen, its drawer's "settings", and the settings screen on top. */
    SetupActivity openFromMain() {
        // setup() takes the main screen through create, start and resume, so its views and dial
        // exist before the drawer is used.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        MenuItem item = ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_item_settings);
        // The drawer's selection handler is called directly with the settings item instead of
        // tapping a drawer row.
        m.onNavigationItemSelected(item);
        // Robolectric records the intent without starting the activity; the settings screen is
        // built from it two lines below.
        Intent intent = shadowOf(m).getNextStartedActivity();
        // Pausing and stopping the main screen gives it the lifecycle it has when another screen
        // covers it, which backToMain then reverses.
        main.pause().stop();
        setup = Robolectric.buildActivity(SetupActivity.class, intent).setup();
        // Runs work posted to the main looper during setup before the test touches the screen.
        ShadowLooper.idleMainLooper();
        return setup.get();
    }

    /** Back to the main screen, whose dial surface Android creates again on return. */
    MainActivity backToMain() {
        // The settings screen is paused first; minDistanceCyclesTheStepsAndWrapsToAuto shows its
        // preferences are written on pause, before the main screen resumes and reads them.
        setup.pause().stop().destroy();
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        SurfaceViewSpeedPanel panel = main.get().speedView;
        // Robolectric makes no surface callback on its own, so surfaceChanged is called here with
        // a 640 by 640 size; the asserts on speedView fields read values set after this.
        panel.surfaceChanged(panel.getHolder(), PixelFormat.RGBA_8888, 640, 640);
        return main.get();
    }

    /**
     * Builds the settings screen with no main screen below it, for tests that only look at the
     * settings screen, its dialogs or its preferences.
     */
    static SetupActivity open() {
        return Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    @Test
    public void unitsAndVehicleShowOnMainScreen() {
        SetupActivity a = openFromMain();
        a.findViewById(R.id.button_mph).performClick();
        a.findViewById(R.id.button_bike).performClick();
        MainActivity m = backToMain();
        // With mph chosen, the tests expect altitude in feet (stored as 4) and, for a bike, a dial
        // maximum of 52.
        assertEquals(" mph", m.maxSpeedView.unitView.getText().toString());
        assertEquals(" ft", m.altitudeView.unitView.getText().toString());
        assertEquals("mph", m.speedView.unitLabel);
        assertEquals(52, (int) m.speedView.maxSpeed);
        assertEquals(2, prefs.getInt("speed_unit", 0));
        assertEquals(1, prefs.getInt("bike_or_car", 0));
        assertEquals(4, prefs.getInt("altitude_unit", 0));
    }

    @Test
    public void speedLimitSwitchAndValueShowOnDial() {
        SetupActivity a = openFromMain();
        View onOff = a.findViewById(R.id.button_speed_limit_onoff);
        // A tap at the centre of the switch: x and toX are equal, so the move does not shift the
        // finger.
        touch(onOff, onOff.getWidth() / 2f, onOff.getWidth() / 2f);
        // Runs tasks due within the next second so the switch has settled before the seek bar is
        // used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SpeedLimitSeekBar bar = a.findViewById(R.id.button_speed_limit_seekbar);
        // car, km/h: 20..260; the thumb is dragged to the middle of its travel
        touch(bar, bar.thumbX, (bar.minThumbX + bar.maxThumbX) / 2);
        // Middle of the 20..260 range is 20 + 240 / 2 = 140, which the label shows with its unit.
        assertEquals("140 km/h", ((TextView) a.findViewById(R.id.speed_limit_value)).getText().toString());
        MainActivity m = backToMain();
        // The dial's limitText holds the number alone, without the unit.
        assertEquals("140", m.speedView.limitText);
        assertTrue(prefs.getBoolean("speedAlertMode", false));
        // The delta of 0.5 lets the stored float come from the thumb position without matching 140
        // exactly.
        assertEquals(140f, prefs.getFloat("limitSpeed", 0), 0.5f);
    }

    @Test
    public void minDistanceCyclesTheStepsAndWrapsToAuto() {
        // Built in a field rather than through open() so the test can pause it and see the
        // preferences written.
        setup = Robolectric.buildActivity(SetupActivity.class).setup();
        Button button = setup.get().findViewById(R.id.button_min_distance);
        assertEquals("Auto", button.getText().toString());
        button.performClick();
        assertEquals("0 m", button.getText().toString());
        // The app component gets the new distance at once on the click, while the preferences
        // below are only checked after pause.
        assertEquals(0, App.instance.getAppComponent().minDistanceRecord);
        setup.pause();
        // One click moves the index from Auto to 1, which stands for 0 m.
        assertEquals(1, prefs.getInt("minDistanceIndex", -1));
        assertEquals(0, prefs.getInt("min_distance_record", -1));
        // Five more clicks go from index 1 to index 6, shown as 100 m; one more click wraps back
        // to Auto, which the component holds as -1.
        for (int i = 0; i < 5; i++) button.performClick();
        assertEquals("100 m", button.getText().toString());
        assertEquals(100, App.instance.getAppComponent().minDistanceRecord);
        button.performClick();
        assertEquals("Auto", button.getText().toString());
        assertEquals(-1, App.instance.getAppComponent().minDistanceRecord);
    }

    @Test
    public void presetColourPaintsMainScreen() {
        SetupActivity a = openFromMain();
        // The cached background bitmap is kept to compare by identity after the return.
        Object background = main.get().backGroundView.cachedBitmap;
        assertNotNull(background);
        ColorSelectButton preset = a.findViewById(R.id.button_color_2);
        assertEquals(0xFF9DEB01, preset.getColor());
        preset.performClick();
        assertTrue(preset.selected);
        // Selecting preset 2 leaves preset 11 unselected.
        assertFalse(((ColorSelectButton) a.findViewById(R.id.button_color_11)).selected);
        MainActivity m = backToMain();
        assertEquals(0xFF9DEB01, ((ColorDrawable) m.backGroundLineView.getBackground()).getColor());
        assertEquals(0xFF9DEB01, m.speedView.backgroundColor);
        assertEquals(0xFF9DEB01, m.saveButton.getCurrentTextColor());
        // the background is drawn again for the new colour
        assertNotNull(m.backGroundView.cachedBitmap);
        // A different bitmap object means the background was drawn again rather than the old cache
        // kept.
        assertNotSame(background, m.backGroundView.cachedBitmap);
        assertEquals(0xFF9DEB01, prefs.getInt("modeColor", 0));
    }

    @Test
    public void customColourFromPicker() {
        SetupActivity a = openFromMain();
        ColorPickerView picker = openPicker(a);
        // A tap at 90% of the picker's width, at its vertical centre.
        touch(picker, picker.getWidth() * 0.9f, picker.getWidth() * 0.9f);
        // The colour is read before the dialog is confirmed, so the asserts below compare with
        // what the wheel showed.
        int picked = picker.getSelectedColor();
        pickerDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        SettingsFragment f = a.settingsFragment;
        assertSame(f.customColorButton, f.selectedColorButton);
        assertEquals(picked, f.customColorButton.getColor());
        // toUpperCase also raises the x, so a picked 0xFF123456 is expected as "0XFF123456".
        assertEquals(("0x" + Integer.toHexString(picked)).toUpperCase(), f.customColorText.getText().toString());
        MainActivity m = backToMain();
        assertEquals(picked, m.speedView.backgroundColor);
        assertEquals(picked, prefs.getInt("modeCustomColor", 0));
    }

    @Test
    public void mapProviderSwitchesMapScreens() {
        SetupActivity a = open();
        a.findViewById(R.id.button_map).performClick();
        ShadowLooper.idleMainLooper();
        // Row 1 of the provider list is expected to read BAIDU and be stored as 1.
        shadowOf(pickerDialog().getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper();
        assertEquals("BAIDU", ((Button) a.findViewById(R.id.button_map)).getText().toString());
        assertEquals(1, prefs.getInt("pref_map_provider", 0));
        // A fresh map screen, built after the choice, is expected to hold a RealtimeMapFragment in
        // its container.
        MapRealtimeActivity map = Robolectric.buildActivity(MapRealtimeActivity.class).setup().get();
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map_fragment_container)
                instanceof app.map.RealtimeMapFragment);
    }

    @Test
    public void mapProviderDialogOutlivesRecreatedScreen() {
        setup = Robolectric.buildActivity(SetupActivity.class).setup();
        setup.get().findViewById(R.id.button_map).performClick();
        ShadowLooper.idleMainLooper();
        // recreate() destroys the activity and builds a new one, as a configuration change does,
        // while the provider dialog is open.
        setup.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = pickerDialog();
        // The dialog found after recreation must still list both providers.
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog.getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper();
        // setup.get() now returns the new activity, so the click must reach that one and not the
        // destroyed one.
        assertEquals("BAIDU", ((Button) setup.get().findViewById(R.id.button_map)).getText().toString());
    }

    @Test
    public void aboutDialogAndProLogo() {
        SetupActivity a = open();
        a.findViewById(R.id.bt_about).performClick();
        ShadowLooper.idleMainLooper();
        View about = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Version 2.050", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        a.findViewById(R.id.iv_pro_logo).performClick();
        // Tapping the pro logo is expected to start a view intent for the store page named by the
        // app's own package.
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
    }

    // The rules the jobs rest on.

    @Test
    public void eachPresetComesBackSelected() {
        SetupActivity a = open();
        SettingsFragment f = a.settingsFragment;
        int[] ids = {R.id.button_color_0, R.id.button_color_1, R.id.button_color_2, R.id.button_color_3,
                R.id.button_color_4, R.id.button_color_5, R.id.button_color_6, R.id.button_color_7,
                R.id.button_color_8, R.id.button_color_9, R.id.button_color_10, R.id.button_color_11,
                R.id.button_color_12, R.id.button_color_13, R.id.button_color_14, R.id.button_color_15};
        for (int id : ids) {
            // modeColor is set directly and the view rebuilt, so selectedColorButton must be found
            // from the colour alone, for each of the 16 presets in turn.
            f.speedViewMode.modeColor = ((ColorSelectButton) a.findViewById(id)).getColor();
            // A null container and null saved state make the fragment build a new view tree from
            // its current mode.
            f.onCreateView(a.getLayoutInflater(), null, null);
            assertEquals(id, f.selectedColorButton.getId());
        }
    }

    @Test
    public void knotRelabelsVehiclesAndLimitFollowsRange() {
        SetupActivity a = open();
        SettingsFragment f = a.settingsFragment;
        a.findViewById(R.id.button_knot).performClick();
        assertEquals("Racing boat", f.carButton.getText().toString());
        assertEquals("Sail boat", f.bikeButton.getText().toString());
        assertEquals(96f, f.speedLimitBar.maxValue, 0);
        // A limit of 90 lies inside the knot range for a racing boat but above what a sail boat
        // allows, so the next switch has to move it.
        f.speedLimitBar.setRangeAndValue(12, 96, 90);
        a.findViewById(R.id.button_bike).performClick();
        // a sail boat in knots tops out at 39: the limit is brought into the new range
        assertEquals(39f, f.speedViewMode.limitSpeed, 0);
        // The label shows the brought-in value with "knot" as its unit.
        assertEquals("39 knot", f.speedLimitValueText.getText().toString());
        a.findViewById(R.id.button_kmh).performClick();
        assertEquals("Bicycle", f.bikeButton.getText().toString());
        // Switching back to km/h is expected to restore the land labels and altitude unit 5.
        assertEquals(5, f.speedViewMode.altitudeUnit);
    }

    @Test
    public void cancelOfPickerRestoresColours() {
        SetupActivity a = open();
        SettingsFragment f = a.settingsFragment;
        // Remembered so the cancel below can be checked against the state before the picker
        // opened.
        ColorSelectButton before = f.selectedColorButton;
        int custom = f.customColorButton.getColor();
        ColorPickerView picker = openPicker(a);
        touch(picker, picker.getWidth() * 0.9f, picker.getWidth() * 0.9f);
        // The wheel selects the custom button as soon as it is touched, before any confirm, so
        // cancel has something to undo.
        assertSame(f.customColorButton, f.selectedColorButton);
        pickerDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(before, f.selectedColorButton);
        assertEquals(custom, f.customColorButton.getColor());
        // Cancel must put modeColor back to the colour of the button that was selected before.
        assertEquals(before.getColor(), f.speedViewMode.modeColor);
    }

    @Test
    public void cancelAfterWheelPickKeepsSavedCustomColour() {
        setup = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity a = setup.get();
        // Preset 2 is chosen first, so the saved custom colour is not the selected one when the
        // picker opens.
        a.findViewById(R.id.button_color_2).performClick();
        int custom = a.settingsFragment.customColorButton.getColor();
        ColorPickerView picker = openPicker(a);
        touch(picker, picker.getWidth() * 0.9f, picker.getWidth() * 0.9f);
        pickerDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        setup.pause();
        // After a wheel pick and cancel, the custom colour saved on pause must still be the one
        // read before the picker opened.
        assertEquals(custom, prefs.getInt("modeCustomColor", 0));
    }

    @Test
    public void cancelledTouchOnSwitchOrBarLetsThePageScrollAgain() {
        SetupActivity a = open();
        OnOffButton onOff = a.findViewById(R.id.button_speed_limit_onoff);
        touch(onOff, onOff.getWidth() / 2f, onOff.getWidth() / 2f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SpeedLimitSeekBar bar = a.findViewById(R.id.button_speed_limit_seekbar);
        cancelledDrag(bar, bar.thumbX);
        // touchState is static on SettingsFragment; -1 is what both cancelled drags must leave
        // behind.
        assertEquals(-1, SettingsFragment.touchState);
        cancelledDrag(onOff, onOff.getWidth() / 2f);
        assertEquals(-1, SettingsFragment.touchState);
        // The cancelled drag must not switch it off: it stays on with the thumb at the end of its
        // travel.
        assertTrue(onOff.onOff);
        assertEquals(onOff.travelRange, onOff.thumbPosition, 0f);
    }

    @Test
    public void colourButtonMeasuredToNothingDoesNotCrash() {
        ColorSelectButton preset = open().findViewById(R.id.button_color_2);
        // An exact spec of zero gives the button no size; selecting it must then still run without
        // throwing.
        int none = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        preset.measure(none, none);
        preset.setSelected(true);
        assertEquals(0, preset.getMeasuredWidth());
    }

    /** A finger put down on the view at x, moved to toX and lifted, through the window. */
    static void touch(View v, float x, float toX) {
        // ACTION_UP ends the gesture normally, so a view treats it as a completed tap or drag.
        gesture(v, x, toX, MotionEvent.ACTION_UP);
    }

    /** A finger put down on the view at x, dragged 30 px left, then the gesture is cancelled. */
    static void cancelledDrag(View v, float x) {
        // Same path as a drag but ending with ACTION_CANCEL, as when a parent takes the gesture
        // away.
        gesture(v, x, x - 30, MotionEvent.ACTION_CANCEL);
    }

    /** Down at x, a move to toX, and the last action there, through the window. */
    static void gesture(View v, float x, float toX, int last) {
        // Events go to the root view, which reads window coordinates, so x and toX are offset by
        // the view's place in the window.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        float y = at[1] + v.getHeight() / 2f;
        // All three events share the down time t, with event times 20 ms apart.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + toX, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, last, at[0] + toX, y, 0));
        // Runs whatever the touch handlers posted before the test reads the result.
        ShadowLooper.idleMainLooper();
    }

    static ColorPickerView openPicker(SetupActivity a) {
        a.findViewById(R.id.button_color_custom).performClick();
        ShadowLooper.idleMainLooper();
        // The picker lies somewhere inside the dialog's window, so the decor view is searched for
        // it.
        return find(pickerDialog().getWindow().getDecorView(), ColorPickerView.class);
    }

    static AlertDialog pickerDialog() {
        // The cast throws if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first view of the type, the given view included, or null
     * when none is found.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
