/*
 * Handles dialog button clicks in one of three ways, picked by mode: open the developer's store
 * listing and log an analytics event, or save the opacity or size value held by a floating-window
 * settings fragment. Each branch casts target, so the target must match the mode or a
 * ClassCastException follows. The two fragment branches follow the same order: persist the value,
 * have FloatWindowService reload from preferences, then refresh the percent shown by the
 * fragment's update listener.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import app.floating.CompletionListener;
import app.floating.FloatSpeedTextUpdater;
import app.floating.OpacityDialogFragment;
import app.floating.SizeDialogFragment;
import app.common.AppUtils;

import luo.floatingwindow.FloatWindowService;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    /**
     * Context for mode 0, OpacityDialogFragment for mode 1, SizeDialogFragment for any other mode.
     */
    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                handleMoreApps((Context) target);
                break;
            case 1:
                handleOpacityCancel((OpacityDialogFragment) target);
                break;
            default:
                handleSizeCancel((SizeDialogFragment) target);
                break;
        }
    }

    private void handleMoreApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=sample_developer"));
        context.startActivity(intent);
        AppUtils.logAnalyticsEvent(context, "more_apps", "help_menu");
    }

    private void handleOpacityCancel(OpacityDialogFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        int currentOpacity = fragment.opacity;

        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // service refresh below already reads the new opacity.
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putInt("pref_opacity", currentOpacity)
                .apply();
        FloatWindowService.refreshFromPreferences(fragment.getActivity());
        CompletionListener listener = fragment.updateListener;
        // The listener is optional; when it is set it must be a FloatSpeedTextUpdater.
        if (listener != null) {
            ((FloatSpeedTextUpdater) listener).refreshPercent();
        }
    }

    private void handleSizeCancel(SizeDialogFragment fragment) {
        fragment.saveSize(false, fragment.scale);
        FloatWindowService.refreshFromPreferences(fragment.getActivity());
        CompletionListener listener = fragment.updateListener;
        if (listener != null) {
            ((FloatSpeedTextUpdater) listener).refreshPercent();
        }
    }
}
