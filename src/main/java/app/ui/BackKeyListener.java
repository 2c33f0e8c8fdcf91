/*
 * Lets each Back press move a FolderBrowser up one folder, stopping at its root.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.File;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final FolderBrowser owner;

    public BackKeyListener(FolderBrowser owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (((keyCode == KeyEvent.KEYCODE_BACK)) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // This is a plain string comparison, so currentPath must use rootPath's canonical form
            // for the walk to stop here; false leaves Back to the dialog.
            if (owner.currentPath.equals(owner.rootPath)) {
                return false;
            }
            File file = new File(owner.currentPath);
            owner.currentPath = file.getParent();
            FolderBrowser.refresh(owner);
            return true;
        }
        return false;
    }
}
