package app.common;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import app.floating.FloatSpeedClickListener;
import app.gpstrack.AppHelper;
import app.gpstrack.EndAddressUpdater;
import app.gpstrack.RouteLoader;
import app.gpstrack.StartAddressUpdater;
import app.gpstrack.TrackInfoCallback;
import app.host.MainPermissionCallback;

import luo.speedometergps.MainActivity;

/**
 * Callback whose action is chosen by {@code mode}; {@code target} is the object it acts on.
 * {@link #run()} does the action.
 */
public final class ActionCallback implements Runnable, TrackInfoCallback {
    public final int mode;
    public final Object target;

    public ActionCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 25:
                // the overlay-permission rationale was confirmed: open the system settings for it
                ((FloatSpeedClickListener) target).openOverlaySettings();
                break;
            case 27: {
                // the background-location sheet was confirmed: ask for it (result code 1)
                MainActivity activity = ((MainPermissionCallback) target).activity;
                activity.appHelper.requestPermissions(1, MainActivity.BACKGROUND_LOCATION_PERMISSIONS);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onAddressResolved(String address) {
        switch (mode) {
            case 22:
                // the start address found for a detail row is kept in the row and shown
                ((RouteLoader) target).owner.trackBean.startAddress = address;
                storeAddress("start_address", address);
                new Handler(Looper.getMainLooper()).post(new StartAddressUpdater(this, 0));
                break;
            case 23:
                ((RouteLoader) target).owner.trackBean.endAddress = address;
                storeAddress("end_address", address);
                new Handler(Looper.getMainLooper()).post(new EndAddressUpdater(this, 0));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onEmpty() {
        switch (mode) {
            case 22:
                new Handler(Looper.getMainLooper()).post(new StartAddressUpdater(this, 1));
                break;
            case 23:
                new Handler(Looper.getMainLooper()).post(new EndAddressUpdater(this, 1));
                break;
            default:
                break;
        }
    }

    /**
     * Writes an address column of the detail screen's track row (cases 22 and 23).
     */
    public final void storeAddress(String column, String address) {
        ContentValues values = new ContentValues();
        values.put(column, address);
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("ActionCallback");
        db.update("track", values, "_id=?", new String[]{"" + ((RouteLoader) target).owner.trackBean.id});
        AppHelper.getInstance().closeDatabase("ActionCallback");
    }
}
