/*
 * Routes every click through one listener whose integer mode, fixed at construction, picks both
 * the action and the concrete type that target is cast to. Most modes first call
 * AppUtils.checkRepeatedTap with the clicked view's id and act only when it returns false; modes
 * 0, 1, 2 and 18 skip that check. The actions close or step back from a screen, hide a bottom
 * sheet, or build a dialog whose follow-up work goes to other listeners or to a background thread,
 * several of which receive this listener itself. A target of the wrong type for its mode fails
 * with a ClassCastException on click.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.backup.BackupFragment;
import app.backup.FolderRestoreFragment;
import app.backup.EditDescriptionDialog;
import app.backup.EditTitleDialog;
import app.backup.ProgressDialogHolder;
import app.backup.RequireBackgroundLocationDialog;
import app.backup.RequireLocationDialog;
import app.backup.RestoreDriveFragment;
import app.backup.RestoreFragment;
import app.backup.RestoreTask;
import app.host.ChartSelectionListener;
import app.map.RealtimeMapFragment;
import app.ui.BackKeyListener;
import app.ui.FolderBrowser;
import app.ui.FolderDialogClickListener;
import app.ui.FolderListAdapter;
import app.ui.signin.SetupResultListener;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;

import luo.speedometergps.BackupGoogleDriveActivity;
import luo.speedometergps.BackupPhoneActivity;
import luo.speedometergps.MapRealtimeActivity;
import luo.speedometergps.RouteActivity;
import luo.speedometergps.SetupActivity;
import luo.speedometergps.SetupFloatSpeedActivity;
import luo.speedometergps.TrackInfoListActivity;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

import colorpicker.LayerDialogClickListener;

/**
 * Click listener whose action is chosen by {@code mode}; {@code target} is the object it acts on.
 */
public final class BackClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick; 0 to 19 have their own case, and any other value, negative
     * ones included, takes the default branch.
     */
    public final int mode;
    /**
     * Cast in onClick to the type the mode expects, e.g. mode 7 needs a SetupActivity and mode 10
     * a BackupFragment; nothing checks the type when the listener is built.
     */
    public final Object target;

    /**
     * Arguments come target first, then mode.
     */
    public BackClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Only this branch tolerates a null view; the tag must be an Integer, and any
                // other tag leaves the picker unchanged.
                if (v != null) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Integer) {
                        ((ColorPickerView) target).setSelectedColor((Integer) tag);
                    }
                }
                break;
            // Finishes the capture activity at once, with no repeated-tap guard.
            case 1:
                ((CaptureActivity) target).finish();
                break;
            case 2:
                final FolderBrowser folderBrowser = (FolderBrowser) target;
                // Bring up text inputs for creating a new folder
                final EditText inputFlName = new EditText(folderBrowser.context);
                // The OK button hands this listener and the EditText to LayerDialogClickListener
                // mode 1, so the typed text travels with it; Cancel has a null listener and only
                // dismisses.
                new AlertDialog.Builder(folderBrowser.context).setTitle(R.string.new_folder_name)
                        .setView(inputFlName)
                        .setPositiveButton(R.string.OK, new LayerDialogClickListener(this, inputFlName, 1))
                        .setNegativeButton(R.string.cancel, null).show();
                break;
            case 3:
                // Finish runs only when checkRepeatedTap returns false for this view's id; the
                // same guard wraps modes 4 to 17, 19 and the default.
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((BackupGoogleDriveActivity) target).finish();
                }
                break;
            case 4:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((BackupPhoneActivity) target).finish();
                }
                break;
            case 5:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((MapRealtimeActivity) target).finish();
                }
                break;
            case 6:
                // Unlike its neighbours, this mode calls handleBack rather than finish, leaving
                // the decision to RouteActivity.
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((RouteActivity) target).handleBack();
                }
                break;
            case 7:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((SetupActivity) target).finish();
                }
                break;
            case 8:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((SetupFloatSpeedActivity) target).finish();
                }
                break;
            case 9:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((TrackInfoListActivity) target).finish();
                }
                break;
            case 10:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    BackupFragment bf = (BackupFragment) target;
                    // Inflated with no parent because the builder attaches the layout through
                    // setView.
                    View layout = bf.getLayoutInflater()
                            .inflate(R.layout.dialog_backup_android_q, null);
                    final TextView tvDatabaseCount = (TextView) layout.findViewById(R.id.tv_database);
                    final TextView tvFileCount = (TextView) layout.findViewById(R.id.tv_file);
                    final NumberProgressBar progressFile = (NumberProgressBar) layout.findViewById(R.id.number_progress_bar);
                    // Progress runs from 0 to 100; the missing-folder branch jumps straight to
                    // 100.
                    progressFile.setMax(100);
                    final ProgressBar pbDialog = (ProgressBar) layout.findViewById(R.id.pb_dialog);
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(bf.getContext());
                    // The dialog starts non-cancelable, so back presses and outside taps cannot
                    // dismiss it; only the missing-folder branch below turns cancelling back on
                    // here.
                    builder.setCancelable(false);
                    builder.setView(layout);
                    final androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    // The fragment's icon is hidden while the dialog is up; in this method it is
                    // shown and animated again only in the missing-folder branch.
                    bf.progressIcon.setVisibility(View.INVISIBLE);
                    // Root is the data directory path with app_folder, a separator and gpx_folder
                    // appended.
                    final String root =
                            AppUtils.getDataDirPath(bf.getContext()) + bf.getString(R.string.app_folder) +
                                    File.separator + bf.getString(R.string.gpx_folder);
                    // With no folder, the fragment and dialog show zero counts and full progress,
                    // the spinner is hidden and the dialog made dismissible, since no thread is
                    // started to close it.
                    if (!AppUtils.fileExists(root)) {
                        bf.fileCountView.setText("0/0");
                        bf.fileNameView.setText("N/A");
                        tvFileCount.setText("0");
                        tvDatabaseCount.setText("0");
                        progressFile.setProgress(100);
                        pbDialog.setVisibility(View.INVISIBLE);
                        dialog.setCancelable(true);
                        bf.progressIcon.setVisibility(View.VISIBLE);
                        bf.progressIcon.startAnimation();
                    } else {
                        // Otherwise the work goes to a new thread running ProgressDialogHolder in
                        // mode 0, handed every dialog widget; this method returns without waiting
                        // for it.
                        new Thread(
                                new ProgressDialogHolder(bf, root, tvDatabaseCount, tvFileCount, pbDialog,
                                        progressFile, dialog, 0)).start();
                    }
                }
                break;
            case 11:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((EditDescriptionDialog) target)
                            .behavior
                            .setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
            case 12:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ((EditTitleDialog) target)
                            .behavior
                            .setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
            case 13:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    RequireBackgroundLocationDialog dialog = (RequireBackgroundLocationDialog) target;
                    // setHideable(true) comes first because BottomSheetBehavior only moves to
                    // STATE_HIDDEN when the sheet is hideable.
                    dialog.behavior.setHideable(true);
                    dialog.behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // parentMenu is optional; when present it runs right after the sheet is asked
                    // to hide.
                    if (dialog.parentMenu != null) {
                        dialog.parentMenu.run();
                    }
                }
                break;
            case 14:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    RequireLocationDialog dialog = (RequireLocationDialog) target;
                    dialog.behavior.setHideable(true);
                    dialog.behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // callback is optional and is told of the change after the hide request, as
                    // mode 13 does with parentMenu.
                    if (dialog.callback != null) {
                        dialog.callback.onDataChanged();
                    }
                }
                break;
            case 15:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    // Opens the system folder-tree picker; the chosen tree comes back to
                    // RestoreFragment's onActivityResult with request code 1.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    ((RestoreFragment) target).startActivityForResult(intent, 1);
                }
                break;
            case 16:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    // Browsing requires mounted external storage; any other state shows a toast
                    // and no dialog.
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        // Start the file browser for choosing a folder to restore
                        FolderRestoreFragment fgmt = ((FolderRestoreFragment) target);
                        Context context = fgmt.getContext();
                        // The chooser is given this listener wrapped in ChartSelectionListener
                        // mode 3.
                        FolderBrowser flChooser = new FolderBrowser(context, fgmt.getString(R.string.restore),
                                new ChartSelectionListener(this, 3));
                        // Navigation is switched off before the dialog is built, so the check
                        // further down always hides the new-folder button in this mode.
                        flChooser.navigationEnabled = false;
                        final File startDir = new File(fgmt.path);
                        String startPath;
                        // Starts from the fragment's saved path when it is an existing directory,
                        // otherwise from the chooser's rootPath; e.g. a deleted folder falls back
                        // to rootPath.
                        if (startDir.exists() && startDir.isDirectory()) {
                            startPath = fgmt.path;
                        } else {
                            startPath = flChooser.rootPath;
                        }
                        String canonicalPath;
                        // The start path is made canonical before it is listed and shown in the
                        // title; an IOException ends the click silently with no dialog.
                        try {
                            final File dirKey = new File(startPath);
                            canonicalPath = dirKey.getCanonicalPath();
                        } catch (IOException e) {
                            return;
                        }
                        flChooser.currentPath = canonicalPath;
                        // currentPath, entries, pathView and adapter are written straight into the
                        // chooser, which both FolderDialogClickListeners and BackKeyListener
                        // receive.
                        flChooser.entries = FolderBrowser.listSubfolders(canonicalPath);
                        final FolderDialogClickListener dialogClickListener =
                                new FolderDialogClickListener(flChooser, 1);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View dialogTitleView =
                                LayoutInflater.from(context).inflate(R.layout.dialog_select_folder_title,
                                        null);
                        flChooser.pathView = (TextView) dialogTitleView.findViewById(R.id.text_path_folder_select);
                        flChooser.pathView.setText(canonicalPath);
                        final Button buttonNewFolder = (Button) dialogTitleView.findViewById(
                                R.id.btn_new_folder);
                        buttonNewFolder.setText(R.string.create_new_folder);
                        buttonNewFolder.setOnClickListener(new BackClickListener(flChooser, 2));
                        if (!flChooser.navigationEnabled) {
                            buttonNewFolder.setVisibility(View.GONE);
                        }
                        builder.setCustomTitle(dialogTitleView);
                        // The adapter is stored on the chooser as it is created; -1 leaves no item
                        // checked.
                        builder.setSingleChoiceItems(flChooser.adapter =
                                new FolderListAdapter(context, flChooser.entries), -1, dialogClickListener);
                        builder.setCancelable(false);
                        final FolderDialogClickListener buttonClickListener =
                                new FolderDialogClickListener(flChooser, 0);
                        // The label is the chooser's startPath field, not the local startPath
                        // chosen above; list taps use listener mode 1 and this button mode 0.
                        builder.setPositiveButton(flChooser.startPath, buttonClickListener).setNegativeButton(R.string.cancel, null);
                        final Dialog dialog = builder.create();
                        // Key events on the dialog are first offered to BackKeyListener holding
                        // the chooser.
                        dialog.setOnKeyListener(new BackKeyListener(flChooser));
                        dialog.show();
                    } else {
                        AppUtils.showToastText(((FolderRestoreFragment) target).getContext(), "No SD card found!",
                                Toast.LENGTH_LONG);
                    }
                }
                break;
            case 17:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    RestoreDriveFragment fgmt = ((RestoreDriveFragment) target);
                    View layout = fgmt.getLayoutInflater()
                            .inflate(R.layout.dialog_restore_android_q_google_drive, null);
                    final TextView tvDatabaseCount = (TextView) layout.findViewById(R.id.tv_database);
                    final TextView tvGoogle = (TextView) layout.findViewById(R.id.tv_google);
                    final TextView tvFileCount = (TextView) layout.findViewById(R.id.tv_file);
                    final NumberProgressBar progressFile = (NumberProgressBar) layout.findViewById(R.id.number_progress_bar);
                    progressFile.setMax(100);
                    final ProgressBar pbDialog = (ProgressBar) layout.findViewById(R.id.pb_dialog);
                    final ProgressBar pbDialog1 = (ProgressBar) layout.findViewById(R.id.pb_dialog1);
                    // pbDialog starts hidden, while pbDialog1 keeps its layout visibility.
                    pbDialog.setVisibility(View.INVISIBLE);
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fgmt.getContext());
                    builder.setCancelable(false);
                    builder.setView(layout);
                    final Dialog dialog = builder.create();
                    dialog.show();
                    // The fragment's count and name labels are blanked and its icon hidden before
                    // the work starts.
                    fgmt.fileCountView.setText("");
                    fgmt.fileNameView.setText("");
                    fgmt.progressIcon.setVisibility(View.INVISIBLE);
                    // RestoreTask mode 2 gets this listener, not the fragment, along with the
                    // dialog and its widgets, and runs on a new thread.
                    new Thread(
                            new RestoreTask(this, dialog, pbDialog, tvGoogle, tvFileCount, pbDialog1, tvDatabaseCount,
                                    progressFile, 2)).start();
                }
                break;
            case 18:
                // signInHelper may be null, in which case the click does nothing.
                ActionCallback helper = ((SettingsFragment) target).signInHelper;
                if (helper != null) {
                    // This mode has no repeated-tap check. helper.target must be a SetupActivity. A
                    // signed-in account is signed out, otherwise sign-in starts with request code
                    // 1.
                    boolean signedIn = (GoogleSignIn.getLastSignedInAccount(((SetupActivity) helper.target)) != null);
                    if (signedIn) {
                        SetupActivity activity = ((SetupActivity) helper.target);
                        // Success and failure of the sign-out both report to a new
                        // SetupResultListener on the same activity.
                        activity.signInClient.signOut()
                                .addOnSuccessListener(new SetupResultListener(activity))
                                .addOnFailureListener(new SetupResultListener(activity));
                    } else {
                        Log.d("BackClickListener", "Requesting sign-in");
                        SetupActivity activity = (SetupActivity) helper.target;
                        Intent signInIntent = activity.signInClient.getSignInIntent();
                        activity.startActivityForResult(signInIntent, 1);
                    }
                }
                break;
            case 19:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    // Show the dialog for choosing between different types of maps.
                    RealtimeMapFragment fgmt = ((RealtimeMapFragment) target);
                    // The same layers array goes to the dialog and to LayerDialogClickListener
                    // mode 2, so an item index names the same entry in both.
                    String[] layers = fgmt.getResources().getStringArray(R.array.layers_array_baidu_map);
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(fgmt.getContext());
                    alertBuilder.setItems(layers, new LayerDialogClickListener(this, layers, 2));
                    alertBuilder.create().show();
                }
                break;
            // Every mode above 19 ends up here and treats target as the Google RealtimeMapFragment,
            // using layers_array_google_map with listener mode 4.
            default:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    // Show the dialog for choosing between different types of maps.
                    app.route.RealtimeMapFragment fgmt = ((app.route.RealtimeMapFragment) target);
                    // Unlike mode 19, this uses the platform AlertDialog builder and listener mode
                    // 4.
                    String[] layers = fgmt.getResources().getStringArray(R.array.layers_array_google_map);
                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fgmt.getContext());
                    alertBuilder.setItems(layers, new LayerDialogClickListener(this, layers, 4));
                    alertBuilder.create().show();
                }
                break;
        }
    }
}
