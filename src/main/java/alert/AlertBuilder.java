package alert;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import location.LocationCallback;

/**
 * Checks the location permissions the recording service works with and tells {@code callback}
 * what is missing: the foreground permission (fine or coarse) first, then, from Android 10 on,
 * background location.
 */
public final class AlertBuilder {
    public final Activity activity;
    public LocationCallback callback;

    public AlertBuilder(Activity activity) {
        this.activity = activity;
    }

    public final boolean hasForegroundLocation() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before Android 10 background location comes with the foreground permission.
     */
    public final boolean hasBackgroundLocation() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when nothing needs to be asked.
     */
    public final boolean isAvailable() {
        return hasForegroundLocation() && hasBackgroundLocation();
    }

    public final void show() {
        if (!hasForegroundLocation()) {
            callback.onPermissionDenied();
        } else if (!hasBackgroundLocation()) {
            callback.onBackgroundLocationRequired();
        } else {
            callback.onPermissionGranted();
        }
    }
}
