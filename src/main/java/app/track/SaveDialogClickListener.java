/*
 * Handles a button in the track save dialog for a TrackSaveModel: mode 0 saves the session, marks
 * the recorder stopped and clears the busy flag; any other mode cancels the dialog and clears the
 * busy flag.
 */
package app.track;

import android.content.DialogInterface;

public final class SaveDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final TrackSaveModel owner;

    public SaveDialogClickListener(final TrackSaveModel aEditor, final int aMode) {

        mode = aMode;
        owner = aEditor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

        switch (mode) {

            case 0:
                owner.session.save();
                owner.recorder.started = false;
                owner.isBusy = false;

                break;

            default:
                dialog.cancel();
                owner.isBusy = false;
        }
    }
}
