/*
 * Answers location, orientation and settings callbacks for MainActivity in one object. Only two
 * callbacks act: a background-location requirement shows RequireBackgroundLocationDialog, and an
 * orientation change stores the heading in displayBearing for GpsStatusThread to draw. The rest
 * are empty.
 */
package app.host;

import app.backup.RequireBackgroundLocationDialog;
import app.common.ActionCallback;
import location.LocationCallback;
import sensor.orient.OrientationCallback;
import app.settings.SettingsChangeListener;

import luo.speedometergps.MainActivity;

public final class MainPermissionCallback implements LocationCallback, OrientationCallback, SettingsChangeListener {
    public final MainActivity activity;

    public MainPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionGranted() { }

    @Override
    public final void onBackgroundLocationRequired() {
        RequireBackgroundLocationDialog dialogFragment = new RequireBackgroundLocationDialog(new ActionCallback(this, 27));
        // showNow commits the fragment synchronously, so the dialog is attached before this method
        // returns, under the given tag.
        dialogFragment.showNow(activity.getSupportFragmentManager(), "LocationBackgroundRequireDialogFragment");
    }

    @Override
    public final void onPermissionDenied() { }

    @Override
    public final void onSettingsChanged() { }

    @Override
    public final void onSyncFinished() { }

    @Override
    public final void onSyncIdle() { }

    @Override
    public final void onCancel() { }

    @Override
    public final void onOrientationChanged(float degrees) {
        // This value only reaches the screen while compassEnabled is true, because otherwise
        // GpsStatusThread replaces displayBearing with the GPS bearing on each pass.
        this.activity.displayBearing = degrees;
    }

    @Override
    public final void onConfirm() { }
}
