/*
 * Bottom sheet that lets the user set a track's vehicle category by tapping one of six buttons, or
 * cancel. The track comes from the adapter passed to the constructor, or, when the sheet is
 * re-created, from the parent TrackInfoDetailFragment; the adapter itself is then fetched in
 * onStart. A vehicle tap hides the sheet, writes the new value into trackInfo, shows a spinner
 * that cannot be cancelled and starts a thread with a JobRunnable (job 18). saveCategory writes
 * the vehicle column of the track row and refreshes the adapter and dismisses the spinner on the
 * main looper.
 */
package app.backup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.ImmersionBar;

import app.common.AppUtils;
import app.common.JobRunnable;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackBean;
import app.gpstrack.TrackInfoDetailAdapter;
import luo.speedviewgps.R;

public final class EditCategoryDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Refreshed after the save; when the sheet is re-created it is fetched in onStart from the
     * parent fragment.
     */
    public TrackInfoDetailAdapter adapter;
    /**
     * Track being edited: its title fills the header, its id selects the row, and its vehicle
     * field carries the choice to saveCategory.
     */
    public TrackBean trackInfo;
    public BottomSheetBehavior behavior;

    /**
     * onClick gives index 0 only to the six vehicle buttons, so only they lead to a save.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Used when the framework re-creates the sheet: the track and the adapter are taken from the
     * detail page that shows it, in onCreateView and onStart.
     */
    public EditCategoryDialog() {
    }

    /**
     * The adapter must not be null, since the track is read from its trackBean here.
     */
    public EditCategoryDialog(TrackInfoDetailAdapter adapter) {
        this.adapter = adapter;
        this.trackInfo = adapter.trackBean;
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
        View root = inflater.inflate(R.layout.fragment_dialog_edit_trackinfo_category_landscape, container, false);
        // Only the track is looked up here; the adapter is fetched later in onStart. The parent
        // must be a TrackInfoDetailFragment.
        if (adapter == null) trackInfo = ((TrackInfoDetailFragment) requireParentFragment()).trackInfo;

        TextView title = root.findViewById(R.id.tv_title);
        ImageButton ibCar = root.findViewById(R.id.ib_car);
        ImageButton ibBike = root.findViewById(R.id.ib_bike);
        ImageButton ibWalk = root.findViewById(R.id.ib_walk);
        ImageButton ibRun = root.findViewById(R.id.ib_run);
        ImageButton ibBoat = root.findViewById(R.id.ib_boat);
        ImageButton ibPlane = root.findViewById(R.id.ib_plane);
        Button cancelButton = root.findViewById(R.id.bt_dialog_cancel);

        ibCar.setOnClickListener(this);
        ibBike.setOnClickListener(this);
        ibWalk.setOnClickListener(this);
        ibRun.setOnClickListener(this);
        ibBoat.setOnClickListener(this);
        ibPlane.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        title.setText(trackInfo.title);

        return root;
    }

    @Override
    public void onClick(View v) {

        if (AppUtils.isRepeatedTap(v.getId()))
            return;

        // Starts from the current vehicle and index 1, so Cancel or any unmatched id leaves both
        // unchanged and returns after hiding.
        String category = trackInfo.vehicle;
        int index = 1;

        // Example: tapping ib_bike gives category "bike" and index 0, so the save runs; Cancel
        // keeps index 1.
        switch (v.getId()) {
            case R.id.ib_car:
                category = "car";
                index = 0;
                break;
            case R.id.ib_bike:
                category = "bike";
                index = 0;
                break;
            case R.id.ib_walk:
                category = "walk";
                index = 0;
                break;
            case R.id.ib_run:
                category = "run";
                index = 0;
                break;
            case R.id.ib_boat:
                category = "boat";
                index = 0;
                break;
            case R.id.ib_plane:
                category = "plane";
                index = 0;
                break;
            case R.id.bt_dialog_cancel:
                break;
        }
        // Hidden for every button, before any save starts.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        if (index != DEFAULT_INDEX)
            return;

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The in-memory track takes the new value on the main thread before the worker starts, and
        // saveCategory reads it from there.
        trackInfo.vehicle = category;

        // The save runs on a new thread with job code 18, given this dialog and the spinner.
        Thread thread = new Thread(new JobRunnable(this, progressDialog, 18));
        thread.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the sheet is re-created, the adapter is fetched here from the parent fragment.
        if (adapter == null) adapter = ((TrackInfoDetailFragment) requireParentFragment()).adapter;
        Dialog dialog = getDialog();

        if (dialog != null) {
            ImmersionBar.with(getActivity(), dialog)
                    .statusBarDarkFont(true)
                    .init();

            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            behavior = BottomSheetBehavior.from(bottomSheet);
        }
        View view = getView();

        // After layout, the peek height is set to the measured height plus 500 px and the
        // container is made transparent.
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
     * Worker thread: stores the chosen category in the track row, then shows it and closes the
     * spinner on the main thread.
     */
    public void saveCategory(ProgressDialog progressDialog) {
        // Only the vehicle column is written, to the row whose _id matches; if no row matches,
        // nothing changes but the adapter is still refreshed.
        ContentValues values = new ContentValues();
        values.put("vehicle", trackInfo.vehicle);
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("EditCategoryDialog");
        db.update("track", values, "_id=?", new String[]{"" + trackInfo.id});
        AppHelper.getInstance().closeDatabase("EditCategoryDialog");
        // The adapter and the spinner belong to the main thread, so this part is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();
        });
    }
}
