/*
 * Handles two buttons on the floating speedometer setup screen, chosen by mode. Mode 0 deals with
 * the overlay permission: it either shows an AlertBuilder prompt whose confirm action goes through
 * ActionCallback, or goes straight to openOverlaySettings. Any other mode opens a color picker
 * seeded with the saved speed color. In that picker ColorSelectListener saves and applies each
 * selection at once, OK hands its value to a listener that does nothing, and Cancel writes the
 * starting color back through DialogClickListener.
 */
package app.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.common.ActionCallback;
import app.common.ColorPickerView;
import app.common.util.AppUtils;
import app.draw.ColorWheelRenderer;
import colorpicker.ColorPickerDialog;
import colorpicker.LayerDialogClickListener;
import dialog.AlertBuilder;
import luo.floatingwindow.SetupFloatSpeedFragment;
import luo.speedviewgps.R;

public final class FloatSpeedClickListener implements View.OnClickListener {

    public final int mode;
    public final SetupFloatSpeedFragment fragment;

    public FloatSpeedClickListener(SetupFloatSpeedFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AlertBuilder alertBuilder = new AlertBuilder(fragment.getContext());
                boolean hasPermission = alertBuilder.hasPermission();
                // The confirm callback is set before any show call, so the prompt's confirm button
                // already has it.
                alertBuilder.confirmListener = new ActionCallback(this, 25);
                // The prompt appears only when hasPermission reports false; when it reports true,
                // the settings screen opens directly.
                if (!hasPermission) {
                    alertBuilder.show();
                } else {
                    openOverlaySettings();
                }
                break;
            default:
                // Red is the fallback when no speed color has been saved yet, the same default
                // FloatingSpeedView uses.
                int color = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getInt("pref_speed_color", Color.RED);
                ColorPickerDialog dialogBuilder = new ColorPickerDialog(fragment.getContext());
                AlertDialog.Builder builder = dialogBuilder.builder;
                builder.setTitle(R.string.color);
                dialogBuilder.initialColors[0] = color;
                // This is fully qualified because the imported AppUtils is
                // app.common.util.AppUtils, a different class; the renderer and isFlymeRom come
                // from app.common.AppUtils.
                ColorWheelRenderer renderer = app.common.AppUtils.getWheelRenderer(1);
                ColorPickerView colorPicker = dialogBuilder.pickerView;
                colorPicker.setRenderer(renderer);
                colorPicker.setDensity(12);

                dialogBuilder.lightnessVisible = true;
                dialogBuilder.alphaVisible = false;
                dialogBuilder.hexVisible = false;
                dialogBuilder.borderVisible = true;

                colorPicker.changeListeners.add(new EmptyColorListener(0));
                EmptyColorListener apply = new EmptyColorListener(5);
                // OK does no saving of its own, because the color it hands over goes to a listener
                // with empty methods.
                builder.setPositiveButton(android.R.string.ok, new LayerDialogClickListener(dialogBuilder, apply, 0));
                // Cancel gets the color read above, before any selection was made, so it can put
                // that color back.
                builder.setNegativeButton(android.R.string.cancel, new DialogClickListener(this, color));
                colorPicker.selectListeners.add(new ColorSelectListener(0, this));
                dialogBuilder.build().show();
                break;
        }
    }

    /**
     * Opens the system screen where the overlay permission is granted.
     */
    public final void openOverlaySettings() {
        AppUtils util = AppUtils.getInstance();
        Context context = fragment.getContext();
        util.getClass();
        // When this ROM check is true, a vendor security screen for this package is tried first,
        // and the generic overlay settings are the fallback if starting it throws.
        if (app.common.AppUtils.isFlymeRom()) {
            try {
                Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.putExtra("packageName", context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Log.e("MeizuUtils", "获取悬浮窗权限, 打开AppSecActivity失败, " + Log.getStackTraceString(e));
                    // The fallback has its own try, so a second failure is only logged and does
                    // not crash the click.
                    AppUtils.openOverlaySettings(context);
                } catch (Exception e2) {
                    Log.e("MeizuUtils", "获取悬浮窗权限失败, 通用获取方法失败, " + Log.getStackTraceString(e2));
                }
            }
        } else {
            try {
                // Only the reflection exceptions that openOverlaySettings declares are caught;
                // they are printed and the click does nothing more.
                AppUtils.openOverlaySettings(context);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
