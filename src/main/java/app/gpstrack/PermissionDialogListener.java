package app.gpstrack;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import location.LocationCallback;

/**
 * Buttons of AppHelper's permission dialog: 0 grant, 1 help, 2 exit, 3 cancel, any other value
 * dismiss. The callback may be null.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public final int mode;
    public final AppHelper helper;
    public final LocationCallback callback;
    public final Context context;

    public PermissionDialogListener(AppHelper helper, LocationCallback callback, Context context, int mode) {
        this.mode = mode;
        this.helper = helper;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Grant: the caller is told, and the app's settings open, where the permission
                // can be granted by hand.
                if (callback != null) {
                    callback.onConfirm();
                }
                helper.openAppSettings();
                break;
            case 1:
                helper.openAppSettings();
                break;
            default:
                if (callback != null) {
                    callback.onPermissionDenied();
                }
                ((Activity) context).finish();
                break;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // the next showPermissionDialog may show a dialog again
        helper.secondary = null;
    }
}
