/*
 * Reports a storage failure on the save dialog: it shows a long toast through the
 * SaveConfirmListener model's context, with one message for mode 0 and another for any other mode,
 * then dismisses the holder's dialog.
 */
package app.track;

import android.widget.Toast;


import app.common.AppUtils;
import app.map.ExcelExportTask;

public final class StorageErrorRunnable implements Runnable {

    public final int mode;
    public final ExcelExportTask holder;

    public StorageErrorRunnable(final ExcelExportTask aHolder, final int aMode) {
        mode = aMode;
        holder = aHolder;
    }

    @Override
    public final void run() {

        switch(mode) {

            case 0: {
                // The cast requires dialogHolder to be the SaveConfirmListener, or a
                // ClassCastException follows.
                AppUtils.showToastText(((SaveConfirmListener) holder.dialogHolder).model.context, "Error:Check your Storage!", Toast.LENGTH_LONG);
                holder.dialog.dismiss();
                break;
            }

            default: {
                // Same cast requirement as mode 0; only the message text differs.
                AppUtils.showToastText(((SaveConfirmListener) holder.dialogHolder).model.context, "Storage Error!", Toast.LENGTH_LONG);
                holder.dialog.dismiss();
            }
        }
    }
}
