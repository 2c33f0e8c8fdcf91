/*
 * Bottom sheet for choosing the speed unit: km/h, mph or knots, or cancel. A unit tap sends the
 * same number (1, 2 or 3) first to the settings screen's onSpeedUnitChanged and then to the app
 * component's setSpeedUnit, and every tap hides the sheet through the behavior set in onStart. The
 * settings screen is passed to the constructor, or looked up by id when the sheet is re-created.
 */
package app.backup;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.ImmersionBar;

import app.common.AppUtils;
import luo.app.App;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

public final class SetupUnitDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Stored as a Fragment and cast to SettingsFragment on each unit choice.
     */
    public Fragment setupFragment;
    public BottomSheetBehavior behavior;

    /**
     * Used when the framework re-creates the sheet: the settings screen is looked up in
     * onCreateView.
     */
    public SetupUnitDialog() {
    }

    public SetupUnitDialog(SettingsFragment setupFragment) {
        this.setupFragment = setupFragment;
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
        View root = inflater.inflate(R.layout.fragment_dialog_setup_unit, container, false);
        // A re-created sheet finds the settings screen by the fragment_settings id in the
        // activity's support fragment manager.
        if (setupFragment == null)
            setupFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_settings);

        Button kmh = root.findViewById(R.id.bt_kmh);
        Button mph = root.findViewById(R.id.bt_mph);
        Button knot = root.findViewById(R.id.bt_kn);
        Button cancelButton = root.findViewById(R.id.bt_dialog_cancel);

        kmh.setOnClickListener(this);
        mph.setOnClickListener(this);
        knot.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {

        // Repeated taps on the same view are ignored, so one choice is applied once.
        if (AppUtils.isRepeatedTap(v.getId()))
            return;

        // Example: mph sends 2 to the settings screen, then stores 2 in the app component; Cancel
        // matches no case and changes nothing.
        switch (v.getId()) {
            case R.id.bt_kmh:
                ((SettingsFragment) setupFragment).onSpeedUnitChanged(1);
                App.instance.getAppComponent().setSpeedUnit(1);
                break;
            case R.id.bt_mph:
                ((SettingsFragment) setupFragment).onSpeedUnitChanged(2);
                App.instance.getAppComponent().setSpeedUnit(2);
                break;
            case R.id.bt_kn:
                ((SettingsFragment) setupFragment).onSpeedUnitChanged(3);
                App.instance.getAppComponent().setSpeedUnit(3);
                break;
        }
        // Every tap, Cancel included, hides the sheet; behavior must already be set by onStart.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            ImmersionBar.with(getActivity(), dialog)
                    .statusBarDarkFont(true)
                    .init();

            // The sheet container wraps its content, and its behavior is kept for onClick.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            behavior = BottomSheetBehavior.from(bottomSheet);
        }
        View view = getView();

        // After layout, the peek height is the measured height plus 500 px and the container turns
        // transparent.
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
}
