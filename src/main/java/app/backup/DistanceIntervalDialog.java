/*
 * Bottom sheet for choosing the minimum distance between recorded points. Each preset button
 * reports its value to the settings screen through updateDistanceInterval and to the app component
 * through setMinDistanceRecord, and then the sheet hides itself; the cancel button only hides it.
 * onStart sizes the sheet to its content and fetches the BottomSheetBehavior that onClick uses to
 * hide it, so clicks rely on onStart having run with a dialog present.
 */
package app.backup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.ImmersionBar;

import app.common.AppUtils;
import app.common.JobRunnable;
import luo.app.App;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

public final class DistanceIntervalDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in onStart from the design_bottom_sheet view and used by onClick to hide the sheet.
     */
    public BottomSheetBehavior behavior;
    /**
     * Typed as Fragment so the fragment manager lookup can fill it; every use casts it to
     * SettingsFragment.
     */
    public Fragment setupFragment;

    /**
     * Used when the framework re-creates the sheet: the settings screen is looked up in
     * onCreateView.
     */
    public DistanceIntervalDialog() {
    }

    public DistanceIntervalDialog(SettingsFragment setupFragment) {
        this.setupFragment = setupFragment;

    }

    @Override
    public final void onClick(final View view) {
        if (AppUtils.isRepeatedTap(view.getId())) return;
        final int id = view.getId();
        // distance_default sends -1 and is kept apart from the switch; the presets d0 to d4 send
        // 0, 5, 10, 20 and 50.
        if (id == R.id.distance_default) {
            ((SettingsFragment) setupFragment).updateDistanceInterval(-1);
            App.instance.getAppComponent().setMinDistanceRecord(-1);

        } else
        switch (id) {
            case R.id.d0 -> {
                ((SettingsFragment) setupFragment).updateDistanceInterval(0);
                App.instance.getAppComponent().setMinDistanceRecord(0);
            }
            case R.id.d1 -> {
                ((SettingsFragment) setupFragment).updateDistanceInterval(5);
                App.instance.getAppComponent().setMinDistanceRecord(5);
            }
            case R.id.d2 -> {
                ((SettingsFragment) setupFragment).updateDistanceInterval(10);
                App.instance.getAppComponent().setMinDistanceRecord(10);
            }
            case R.id.d3 -> {
                ((SettingsFragment) setupFragment).updateDistanceInterval(20);
                App.instance.getAppComponent().setMinDistanceRecord(20);
            }
            case R.id.d4 -> {
                ((SettingsFragment) setupFragment).updateDistanceInterval(50);
                App.instance.getAppComponent().setMinDistanceRecord(50);
            }
            // bt_dialog_cancel and any other id change nothing and only reach the hide call below.
            default -> {
            }
        }
        // Runs after every branch, so a preset click both stores the value and closes the sheet.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dialog_setup_distance_interval_landscape, container, false);
        // Null only after the no-argument constructor. The fragment found under fragment_settings
        // must be a SettingsFragment for the casts in onClick to work.
        if (setupFragment == null)
            setupFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_settings);
        final Button defaultBtn = view.findViewById(R.id.distance_default);
        final Button dialogD0 = view.findViewById(R.id.d0);
        final Button dialogD1 = view.findViewById(R.id.d1);
        final Button dialogD2 = view.findViewById(R.id.d2);
        final Button dialogD3 = view.findViewById(R.id.d3);
        final Button dialogD4 = view.findViewById(R.id.d4);
        final Button dialogCancel = view.findViewById(R.id.bt_dialog_cancel);

        defaultBtn.setOnClickListener(this);
        dialogD0.setOnClickListener(this);
        dialogD1.setOnClickListener(this);
        dialogD2.setOnClickListener(this);
        dialogD3.setOnClickListener(this);
        dialogD4.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog can return null, for example when the fragment is not shown as a dialog, and
        // behavior then stays unset.
        if (dialog != null) {
            // Set bottom sheet height to wrap content
            ImmersionBar.with(this.getActivity(), dialog).statusBarDarkFont(true).init();
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            behavior = BottomSheetBehavior.from(bottomSheet);
        }
        final View view = getView();
        // Posted to the view's queue, so the JobRunnable runs after onStart returns.
        view.post(new JobRunnable(this, view, 26));
    }
}
