/*
 * Full-height bottom sheet for renaming a track through a text field filled with the current
 * title. The track comes from the constructor's adapter, or from the parent
 * TrackInfoDetailFragment when the sheet is re-created, in which case the adapter is fetched in
 * onStart. Cancel uses a BackClickListener (code 12), and Save uses a ViewClickListener (code 7)
 * that holds the field. saveTitle sets the track's title, writes the title column of the track
 * row, refreshes the adapter and hides the sheet on the calling thread.
 */
package app.backup;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.gyf.immersionbar.ImmersionBar;

import app.common.BackClickListener;
import app.common.ViewClickListener;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackBean;
import app.gpstrack.TrackInfoDetailAdapter;
import luo.speedviewgps.R;

public final class EditTitleDialog extends BottomSheetDialogFragment {

    public TrackInfoDetailAdapter adapter;
    public TrackBean trackInfo;

    public BottomSheetBehavior behavior;
    public TextView cancelButton, saveButton;

    @SuppressWarnings("unused")
    public static final int DEFAULT_INDEX = 0;

    /**
     * Used when the framework re-creates the sheet: the track and the adapter are taken from the
     * detail page that shows it, in onCreateView and onStart.
     */
    public EditTitleDialog() {
    }

    /**
     * The adapter must not be null, because the track is taken from its trackBean.
     */
    public EditTitleDialog(TrackInfoDetailAdapter adapter) {
        this.adapter = adapter;
        this.trackInfo = adapter.trackBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog exists, to take effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.TransBottomSheetDialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_edit_trackinfo_title, container, false);
        // Without an adapter the sheet was re-created, so the track is read from the parent
        // TrackInfoDetailFragment.
        if (adapter == null) trackInfo = ((TrackInfoDetailFragment) requireParentFragment()).trackInfo;

        TextInputEditText titleInput = root.findViewById(R.id.title);
        titleInput.setText(trackInfo.title);

        cancelButton = root.findViewById(R.id.tv_cancel);
        saveButton = root.findViewById(R.id.tv_save);

        cancelButton.setOnClickListener(new BackClickListener(this, 12));
        // The save listener keeps the field so saveTitle can read the text later.
        saveButton.setOnClickListener(new ViewClickListener(this, titleInput, 7));

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The re-created adapter comes from the parent fragment here.
        if (adapter == null) adapter = ((TrackInfoDetailFragment) requireParentFragment()).adapter;
        Dialog dialog = getDialog();

        if (dialog != null) {
            ImmersionBar.with(getActivity(), dialog)
                    .statusBarDarkFont(true)
                    .init();

            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // The sheet fills the screen instead of wrapping its content.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            behavior = BottomSheetBehavior.from(bottomSheet);
        }
        View view = getView();

        // Once measured, the peek height becomes the view height plus 500 px and the container
        // turns transparent.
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
     * Save button: stores the typed title in the track row and shows it.
     */
    public void saveTitle(TextInputEditText titleInput) {
        // A null text becomes an empty title, and the object is updated before the database is.
        trackInfo.title = titleInput.getText() == null ? "" : titleInput.getText().toString();
        ContentValues values = new ContentValues();
        values.put("title", trackInfo.title);
        SQLiteDatabase db = AppHelper.getInstance().openDatabase("EditTitleDialog");
        // Only the title column is written, to the row whose _id matches, on whatever thread
        // called this.
        db.update("track", values, "_id=?", new String[]{"" + trackInfo.id});
        AppHelper.getInstance().closeDatabase("EditTitleDialog");
        adapter.notifyDataSetChanged();
        // The sheet hides after the adapter shows the new title.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
