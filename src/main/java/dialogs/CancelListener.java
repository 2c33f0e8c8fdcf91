package dialogs;

import android.content.DialogInterface;

/**
 * Cancel of the language dialog: the choice is dropped, nothing is stored.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
