/*
 * Writes a resolved address into the track table: mode 0 sets start_address and any other mode
 * sets end_address, on the rows whose start_time equals the model's startTime. It reaches that
 * model through the owner's target, which must be a SaveTrackTask whose holder's dialogHolder is a
 * SaveConfirmListener, or a cast throws. An empty result writes nothing.
 */
package app.track;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.common.TaskRunnable;

import app.gpstrack.AppHelper;
import app.gpstrack.TrackInfoCallback;

public final class TrackAddressCallback implements TrackInfoCallback {

    public final int mode;
    public final TaskRunnable owner;

    public TrackAddressCallback(final TaskRunnable aBackReference, final int aMode) {

        mode = aMode;
        owner = aBackReference;
    }

    @Override
    public final void onAddressResolved(final String address) {

        switch (mode) {

            case 0:
                // Opened with a tag and closed with the same tag once the update is done.
                SQLiteDatabase db = AppHelper.getInstance().openDatabase("TrackAddressCallback");

                ContentValues values = new ContentValues();

                values.put("start_address", address);

                // startTime is turned into text and bound as the argument of start_time=?, so the
                // where clause needs no quoting.
                String[] whereArgs = new String[] {
                        "" + ((SaveConfirmListener) ((SaveTrackTask) owner.target).holder.dialogHolder).model.startTime};

                db.update("track", values, "start_time=?", whereArgs);

                AppHelper.getInstance().closeDatabase("TrackAddressCallback");

                break;

            default:

                db = AppHelper.getInstance().openDatabase("TrackAddressCallback");

                values = new ContentValues();

                values.put("end_address", address);

                whereArgs = new String[] {
                        "" + ((SaveConfirmListener) ((SaveTrackTask) owner.target).holder.dialogHolder).model.startTime};

                db.update("track", values, "start_time=?", whereArgs);

                AppHelper.getInstance().closeDatabase("TrackAddressCallback");
        }
    }

    @Override
    public final void onEmpty() {

    }
}
