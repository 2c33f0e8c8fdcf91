/*
 * Handles a dialog button in one of two modes, set by the constructor that was used. Mode 0 writes
 * a stored color back as the floating speed color and redraws the overlay and the label. Mode 1
 * compares a language id with AppUtils.sLanguageId and, if they differ, saves the id and restarts
 * from SplashActivity. The two constructors put different types into the shared value and target
 * fields, so onClick casts target according to mode.
 */
package app.floating;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.common.AppUtils;
import luo.floatingwindow.FloatWindowService;
import luo.floatingwindow.SetupFloatSpeedFragment;
import luo.speedometergps.SplashActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final int value;
    public final Object target;

    /**
     * FloatSpeedClickListener passes the color it read before its picker opened, so on cancel this
     * saves that color again and undoes any live selection.
     */
    public DialogClickListener(FloatSpeedClickListener floatSpeedClickListener, int color) {
        mode = 0;
        this.target = floatSpeedClickListener;
        value = color;
    }

    public DialogClickListener(int id, Context context) {
        mode = 1;
        this.value = id;
        this.target = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                SetupFloatSpeedFragment fragment = ((FloatSpeedClickListener) target).fragment;
                PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit().putInt("pref_speed_color", value).apply();
                FloatWindowService.refreshFromPreferences(fragment.getContext());
                fragment.colorText.setTextColor(value);
                fragment.colorText.setText(("0x" + Integer.toHexString(value)).toUpperCase());
                break;

            default:
                Context context = (Context) this.target;
                if (value != AppUtils.sLanguageId) {
                    // commit writes synchronously, so the id is stored before the activity
                    // finishes.
                    AppUtils.sPrefs.edit().putInt("id", AppUtils.sLanguageId).commit();
                    ((Activity) context).finish();
                    Intent intent = new Intent();
                    intent.setClass(context, SplashActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }
}
