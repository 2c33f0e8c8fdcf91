/*
 * Bottom sheet that asks the user to confirm deleting the track shown on the detail screen's
 * pager. The pager comes from the constructor, or from the hosting TrackInfoDetailActivity's
 * dayPager when the sheet is re-created. onStart must run before a tap, because it sets the
 * behavior that onClick uses to hide the sheet. OK shows a spinner that cannot be cancelled and
 * starts a thread with a JobRunnable (job 16). deleteTrack takes that spinner and removes the
 * current track's row, its gpx file and its list entry, then dismisses the spinner.
 */
package app.backup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.ImmersionBar;

import app.common.AppUtils;
import app.common.JobRunnable;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackBean;
import luo.app.App;
import luo.speedometergps.TrackInfoDetailActivity;
import luo.speedviewgps.R;

import java.io.File;
import java.util.List;

public final class DeleteTrackInfoDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The pager's current item is the index of the track to delete in the shared tracks list, and
     * its context must be a TrackInfoDetailActivity, because deleteTrack casts it to one.
     */
    public ViewPager viewPager;
    /**
     * Taken from the dialog's sheet view in onStart and used by onClick to hide the sheet; it
     * stays null until onStart has run with a dialog.
     */
    public BottomSheetBehavior behavior;

    /**
     * Index that onClick gives the OK button; any other index only hides the sheet.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Used when the framework re-creates the sheet: the pager is taken from the detail screen in
     * onCreateView.
     */
    public DeleteTrackInfoDialog() {
    }

    /**
     * Normal entry point: the pager decides which track is deleted.
     */
    public DeleteTrackInfoDialog(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_delete_trackinfo, container, false);
        // A re-created sheet has no pager, so it borrows the activity's dayPager; this cast fails
        // if the host is any other activity.
        if (viewPager == null) viewPager = ((TrackInfoDetailActivity) requireActivity()).dayPager;

        Button okButton = root.findViewById(R.id.bt_dialog_ok);
        Button cancelButton = root.findViewById(R.id.bt_dialog_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {

        // Ignores a repeated tap on the same view, so a double tap on OK cannot start two delete
        // threads.
        if (AppUtils.isRepeatedTap(v.getId()))
            return;

        // Cancel maps to 1 and every other button, here only OK, maps to 0.
        int index = v.getId() == R.id.bt_dialog_cancel ? 1 : 0;
        // The sheet is hidden for both buttons before the choice is acted on.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        if (index != DEFAULT_INDEX)
            return;

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));
        // The user cannot dismiss the spinner while the delete runs; deleteTrack dismisses it when
        // it finishes.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The work runs on a new thread with job code 16, given this dialog and the spinner.
        Thread thread = new Thread(new JobRunnable(this, progressDialog, 16));
        thread.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            ImmersionBar.with(getActivity(), dialog)
                    .statusBarDarkFont(true)
                    .init();

            // design_bottom_sheet is the Material sheet container; its height is set to
            // WRAP_CONTENT so it is only as tall as the buttons.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            behavior = BottomSheetBehavior.from(bottomSheet);
        }
        View view = getView();

        // Posted so the view has been measured first: the peek height becomes the measured height
        // plus 500 px, so the whole sheet shows at once, and the container is made transparent.
        view.post(() -> {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();

            if (behavior instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior) behavior).setPeekHeight(view.getMeasuredHeight() + 500);
            }
            parent.setBackgroundColor(Color.TRANSPARENT);
        });
    }

    /**
     * Worker thread: deletes the track shown by the pager (its row and its gpx file), then drops
     * it from the list on the main thread; the screen closes when no track is left.
     */
    public void deleteTrack(ProgressDialog progressDialog) {
        // The track index is read when this runs, not when OK was tapped, so it is whatever page
        // the pager shows at that moment.
        TrackInfoDetailActivity activity = (TrackInfoDetailActivity) viewPager.getContext();
        List tracks = App.instance.getAppComponent().tracks;
        TrackBean track = (TrackBean) tracks.get(viewPager.getCurrentItem());
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("DeleteTrackInfoDialog");
        // Removes the row whose _id matches the track; the database is opened and closed with the
        // same tag string.
        db.delete("track", "_id=?", new String[]{"" + track.id});
        AppHelper.getInstance().closeDatabase("DeleteTrackInfoDialog");
        // The gpx file is found from the track's start time.
        new File(AppUtils.buildGpxFilePath(activity, track.startTime)).delete();
        activity.runOnUiThread(() -> {
            // List and pager changes go to the main thread; the track is removed by object, not by
            // its earlier index.
            tracks.remove(track);
            viewPager.getAdapter().notifyDataSetChanged();
            progressDialog.dismiss();
            // Example: deleting the only remaining track leaves the list empty, so the detail
            // screen closes.
            if (tracks.isEmpty()) {
                activity.finish();
            }
        });
    }
}
