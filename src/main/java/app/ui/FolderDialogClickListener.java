/*
 * Reacts to clicks in the folder chooser dialog, sharing a FolderBrowser with BackKeyListener and
 * FolderBrowser.refresh. Tapping a list row appends that name to currentPath and reloads the list.
 * Confirming passes the folder now shown to a FolderRestoreFragment and starts a restore from it
 * on a new thread, behind a progress dialog the user can't dismiss. A missing folder instead gets
 * zero counts and a dialog the user can close.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import luo.speedviewgps.R;

import app.host.ChartSelectionListener;

import app.backup.FolderRestoreFragment;
import app.backup.RestoreTask;

import app.common.ActionCallback;
import app.common.AppUtils;
import app.common.BackClickListener;

import dialog.AlertBuilder;

/**
 * mode 0 confirms the folder now shown, 1 descends into the tapped entry, and any other mode opens
 * an AlertBuilder on the browser's context.
 */
public final class FolderDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    /**
     * Always a FolderBrowser, since the only constructor takes one; each branch casts it back.
     */
    public final Object target;

    public FolderDialogClickListener(FolderBrowser target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                handleFolderSelection((FolderBrowser) target, ((FolderBrowser) target).callback);
                break;
            case 1:
                handleFolderNavigation((FolderBrowser) target, dialog, which);
                break;
            default:
                handleFolderSelectionClick();
                break;
        }
    }

    private void handleFolderNavigation(FolderBrowser browser, DialogInterface dialog, int which) {
        // Mode 1 must come from an AlertDialog list click, where which is the tapped row.
        AlertDialog alertDlg = (AlertDialog) dialog;
        ListView choiceList = alertDlg.getListView();
        ListAdapter av = choiceList.getAdapter();
        Object item = av.getItem(which);
        // The adapter item is a folder name, so /storage/x plus Music gives /storage/x/Music.
        browser.currentPath = browser.currentPath + File.separator + item;
        FolderBrowser.refresh(browser);
    }

    /**
     * Does nothing without a callback. The callback's owner must be a BackClickListener whose
     * target is a FolderRestoreFragment; otherwise the casts throw.
     */
    private void handleFolderSelection(FolderBrowser browser, ChartSelectionListener browserCallback) {
        if (browserCallback != null) {
            String choice = browser.currentPath;
            FolderRestoreFragment parent = (FolderRestoreFragment) ((BackClickListener) browserCallback.owner).target;
            parent.path = choice;
            // Built from the data directory plus the app and gpx folder names; if the chosen
            // folder equals it, the method returns without showing anything.
            String downloadGpxPath = AppUtils.getDataDirPath(parent.getContext()) + parent.getString(R.string.app_folder) + File.separator +
                    parent.getString(R.string.gpx_folder);
            if (!parent.path.equals(downloadGpxPath)) {
                String s = parent.path;
                View dialogView = parent.getLayoutInflater().inflate(R.layout.dialog_restore_android_q, null);
                TextView tvDatabase = (TextView) dialogView.findViewById(R.id.tv_database);
                TextView tvFile = (TextView) dialogView.findViewById(R.id.tv_file);
                NumberProgressBar numberProgressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_progress_bar);
                numberProgressBar.setMax(100);
                ProgressBar pb = (ProgressBar) dialogView.findViewById(R.id.pb_dialog);
                final androidx.appcompat.app.AlertDialog.Builder dialogBuilder =
                        new androidx.appcompat.app.AlertDialog.Builder(parent.getContext());
                // The dialog starts non-cancelable; only the missing-folder branch below makes it
                // cancelable.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setView(dialogView);
                final Dialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                // The fragment's own progress icon is hidden here and shown and animated again
                // only in the missing-folder branch.
                parent.progressIcon.setVisibility(View.INVISIBLE);
                // Nothing to restore: both dialogs get zero counts, the number bar is set full and
                // the spinner is hidden, so the result reads as finished.
                if (!AppUtils.fileExists(s)) {
                    parent.fileCountView.setText("0/0");
                    parent.fileNameView.setText("N/A");
                    tvFile.setText("0");
                    tvDatabase.setText("0");
                    numberProgressBar.setProgress(100);
                    pb.setVisibility(View.INVISIBLE);
                    alertDialog.setCancelable(true);
                    parent.progressIcon.setVisibility(View.VISIBLE);
                    parent.progressIcon.startAnimation();
                } else {
                    // Restores the database and route files in the background
                    new Thread(new RestoreTask(parent, s, downloadGpxPath, pb, tvFile, tvDatabase,
                            numberProgressBar, alertDialog, 1)).start();
                }
            }
        }
    }

    private void handleFolderSelectionClick() {
        // Any other mode opens a confirm dialog whose confirm button runs ActionCallback with this
        // listener and mode 21.
        AlertBuilder builder = new AlertBuilder(((FolderBrowser) target).context);
        builder.confirmListener = new ActionCallback(this, 21);
        builder.show();
    }
}
