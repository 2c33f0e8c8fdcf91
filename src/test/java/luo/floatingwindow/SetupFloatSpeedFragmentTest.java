/*
 * Robolectric tests of the floating speed setup screen: the overlay permission button, the size,
 * opacity and colour dialogs, and the background check box. The screen's onResume asks for the
 * float window service. open and deliver hand each recorded service intent to a ServiceController
 * in order, so refresh intents sent by dialog edits reach the live window before it is checked.
 * Each dialog test checks three things together: the saved default preference, the overview text
 * on the screen and the window's layout. It then checks that Cancel puts all three back.
 */
package luo.floatingwindow;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.colorview.slider.LightnessSliderView;
import app.common.ColorPickerView;
import app.floating.OpacityDialogFragment;
import app.floating.SizeDialogFragment;
import luo.speedometergps.SetupFloatSpeedActivity;
import luo.speedviewgps.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupFloatSpeedFragmentTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // Overlay permission is granted by default; the permission test revokes it itself.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Opens the setup screen; its onResume asks the service to start, which is run here. */
    SetupFloatSpeedActivity open(ServiceController<FloatWindowService> service) {
        SetupFloatSpeedActivity activity = Robolectric.buildActivity(SetupFloatSpeedActivity.class).setup().get();
        deliver(service);
        return activity;
    }

    /** Hands every service intent the app started to the running service, as Android would. */
    void deliver(ServiceController<FloatWindowService> service) {
        ShadowLooper.idleMainLooper();
        Intent intent;
        int id = 10;
        // Intents are drained in the order they were started, each with a rising start id; with
        // none pending, the loop does nothing.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, id++);
        }
        // Idling again runs whatever the service posted while it handled the intents.
        ShadowLooper.idleMainLooper();
    }

    String pref(String key) {
        // getAll keeps the stored type, so String.valueOf gives "1.5" for a float, "100" for an
        // int and "null" for a missing key.
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getAll().get(key));
    }

    /** Job 2: without the permission the button explains and then opens the system overlay settings; once granted the icon shows it and the overlay starts. */
    @Test
    public void permissionButtonOpensOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SetupFloatSpeedActivity> controller = Robolectric.buildActivity(SetupFloatSpeedActivity.class).setup();
        SetupFloatSpeedActivity activity = controller.get();
        ImageView icon = activity.findViewById(R.id.image_floating_enabled);
        // Without permission the cross icon shows, and the screen's start intent carries
        // EXTRA_START_SERVICE false.
        assertEquals(R.drawable.ic_cross, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("EXTRA_START_SERVICE", true));

        activity.findViewById(R.id.button_floating_enabled).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the explanation dialog opens the system overlay settings for this
        // package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming checks the permission again: the icon turns to the done mark and a
        // start intent with true is sent.
        controller.pause().resume();
        assertEquals(R.drawable.ic_done, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("EXTRA_START_SERVICE", false));
        // once granted, the button goes straight to the settings (to take it back)
        activity.findViewById(R.id.button_floating_enabled).performClick();
        // The latest dialog is still the earlier one, so no new explanation was shown.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Job 5 (size): the typed percent resizes the window live and is saved; Cancel puts the old size back. */
    @Test
    public void sizeDialogResizesWindowAndCancelRestores() {
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        SetupFloatSpeedActivity activity = open(service);
        View container = service.get().floatView.container;
        // At the default size 1.0 the container is 80 px wide, and the width scales linearly: 150
        // percent gives 120.
        assertEquals(80, container.getLayoutParams().width);

        activity.findViewById(R.id.linear_size).performClick();
        ShadowLooper.idleMainLooper();
        SizeDialogFragment dialog = (SizeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("size");
        // The seek bar is offset by 50, so progress 50 means 100 percent. Typing 150 moves it to
        // 100 and saves 1.5.
        assertEquals(50, dialog.seekBar.getProgress());
        dialog.percentEdit.setText("150");
        deliver(service);
        assertEquals("1.5", pref("pref_speedometer_size"));
        assertEquals(100, dialog.seekBar.getProgress());
        assertEquals(120, container.getLayoutParams().width);
        // One key step right moves the bar. The edit text, the overview label and the width (0.8
        // px per percent) all follow the bar's progress plus 50.
        dialog.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        deliver(service);
        int percent = dialog.seekBar.getProgress() + 50;
        assertEquals(String.valueOf(percent), dialog.percentEdit.getText().toString());
        assertEquals(percent + "%", ((TextView) activity.findViewById(R.id.text_overview_size)).getText().toString());
        assertEquals(Math.round(0.8f * percent), container.getLayoutParams().width);

        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        deliver(service);
        // Cancel restores the size held when the dialog opened: preference 1.0, width 80 and label
        // 100%.
        assertEquals("1.0", pref("pref_speedometer_size"));
        assertEquals(80, container.getLayoutParams().width);
        assertEquals("100%", ((TextView) activity.findViewById(R.id.text_overview_size)).getText().toString());
    }

    /** Job 5 (opacity): a step of the seek bar fades the window live and is saved; Cancel restores. */
    @Test
    public void opacityDialogFadesWindowAndCancelRestores() {
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        SetupFloatSpeedActivity activity = open(service);
        View window = service.get().floatView.view;

        activity.findViewById(R.id.linear_opacity).performClick();
        ShadowLooper.idleMainLooper();
        OpacityDialogFragment dialog = (OpacityDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("opacity");
        // One step left from full opacity lowers the bar below 100. The value is saved as the
        // percent itself and applied to the window as alpha percent / 100.
        dialog.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        deliver(service);
        int opacity = dialog.seekBar.getProgress();
        assertTrue(opacity < 100);
        assertEquals(String.valueOf(opacity), pref("pref_opacity"));
        assertEquals(opacity + "%", ((TextView) activity.findViewById(R.id.text_overview_opacity)).getText().toString());
        assertEquals(opacity / 100f, ((WindowManager.LayoutParams) window.getLayoutParams()).alpha, 0.001f);
        // Typing 40 moves the bar to 40 and gives alpha 0.4.
        dialog.percentEdit.setText("40");
        deliver(service);
        assertEquals(40, dialog.seekBar.getProgress());
        assertEquals(0.4f, ((WindowManager.LayoutParams) window.getLayoutParams()).alpha, 0.001f);

        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        deliver(service);
        // Cancel writes back 100, alpha 1 and the label 100%.
        assertEquals("100", pref("pref_opacity"));
        assertEquals(1f, ((WindowManager.LayoutParams) window.getLayoutParams()).alpha, 0.001f);
        assertEquals("100%", ((TextView) activity.findViewById(R.id.text_overview_opacity)).getText().toString());
    }

    /**
     * Searches a view tree depth-first, the root included, for the first view of the given type,
     * and returns null when none matches. It is used on the dialog's decor view to reach the
     * colour picker and the lightness slider.
     */
    static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Job 6: touching a dot of the colour wheel colours the window and the label and saves it; Cancel puts red back. */
    @Test
    public void colourWheelColoursWindowAndCancelRestores() {
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        SetupFloatSpeedActivity activity = open(service);
        TextView speed = service.get().floatView.speedText;
        TextView label = activity.findViewById(R.id.text_overview_color);
        // The default colour is opaque red, and the label shows it as 0X followed by its eight hex
        // digits in upper case.
        assertEquals(Color.RED, speed.getCurrentTextColor());
        assertEquals("0XFFFF0000", label.getText().toString());

        activity.findViewById(R.id.linear_color).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = findView(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // The picker must already be laid out, since the touch point is taken from its size.
        assertTrue(picker.getWidth() > 0);
        float x = picker.getWidth() / 2f;
        // The touch is at the horizontal centre and a third of the height below the vertical
        // centre; the test only needs its colour to differ from red.
        float y = picker.getHeight() / 2f + picker.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        deliver(service);
        int picked = picker.getSelectedColor();
        assertNotEquals(Color.RED, picked);
        // The picked colour is saved as its int value and applied to both the speed text and the
        // first arc model; the label shows it as upper-cased hex.
        assertEquals(String.valueOf(picked), pref("pref_speed_color"));
        assertEquals(picked, speed.getCurrentTextColor());
        assertEquals(picked, service.get().floatView.arcView.getModels().get(0).color);
        assertEquals(("0x" + Integer.toHexString(picked)).toUpperCase(), label.getText().toString());

        // the lightness slider darkens the picked hue
        LightnessSliderView slider = findView(dialog.getWindow().getDecorView(), LightnessSliderView.class);
        float middle = slider.getWidth() / 2f;
        // A touch at the slider's middle sets the HSV value of the current colour to about 0.5,
        // and that darker colour is saved as well.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, middle, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, middle, slider.getHeight() / 2f, 0));
        deliver(service);
        float[] hsv = new float[3];
        Color.colorToHSV(speed.getCurrentTextColor(), hsv);
        assertEquals(0.5f, hsv[2], 0.02f);
        assertEquals(String.valueOf(speed.getCurrentTextColor()), pref("pref_speed_color"));

        // Cancel brings red back in the preference, the speed text and the label.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        deliver(service);
        assertEquals(String.valueOf(Color.RED), pref("pref_speed_color"));
        assertEquals(Color.RED, speed.getCurrentTextColor());
        assertEquals("0XFFFF0000", label.getText().toString());
    }

    /** Job 7: the "start with background" box saves its choice. */
    @Test
    public void backgroundCheckBoxSavesItsChoice() {
        SetupFloatSpeedActivity activity = Robolectric.buildActivity(SetupFloatSpeedActivity.class).setup().get();
        // Each click toggles the box, and the choice is saved as a boolean at once.
        activity.findViewById(R.id.checkBox_start_with_background).performClick();
        assertEquals("true", pref("float_speed_with_background_running"));
        activity.findViewById(R.id.checkBox_start_with_background).performClick();
        assertEquals("false", pref("float_speed_with_background_running"));
    }
}
