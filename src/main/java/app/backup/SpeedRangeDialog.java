/*
 * Bottom sheet with three number pickers that set the speedometer step range for km/h, mph and
 * knots. Each picker runs from 1 to 200 and starts at the value held by the app component, and its
 * label shows the top speed as 13 times that step. OK copies the three values into the app
 * component and preferences, then passes them to the settings screen; every button hides the
 * sheet. The settings screen comes from the constructor or is looked up by id when the sheet is
 * re-created.
 */
package app.backup;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.ImmersionBar;

import app.common.AppUtils;
import app.settings.AppSettings;
import luo.app.App;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

public final class SpeedRangeDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Stored as a Fragment and cast to SettingsFragment when OK passes on the new ranges.
     */
    public Fragment setupFragment;
    public BottomSheetBehavior behavior;
    public TextView kmhText, mphText, knotText;
    /**
     * Kept as fields so onClick can read the values; each picker's change listener is built with
     * this dialog and index 0, 1 or 2.
     */
    public NumberPicker kmhPicker, mphPicker, knotPicker;

    /**
     * Used when the framework re-creates the sheet: the settings screen is looked up in
     * onCreateView.
     */
    public SpeedRangeDialog() {
    }

    public SpeedRangeDialog(SettingsFragment setupFragment) {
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
        View root = inflater.inflate(R.layout.fragment_dialog_setup_speedometer_range, container, false);
        if (setupFragment == null)
            setupFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_settings);

        kmhText = root.findViewById(R.id.tv_kmh);
        kmhPicker = root.findViewById(R.id.np_kmh);
        // With steps from 1 to 200, the label's top speed runs from 13 to 2600.
        kmhPicker.setMinValue(1);
        kmhPicker.setMaxValue(200);
        kmhPicker.setValue(App.instance.getAppComponent().kmhStepRange);
        kmhPicker.setOnValueChangedListener(new SpeedRangeChangeListener(this, 0));
        // Example: a step of 10 shows "0 - 130(13x10)", with 130 and 10 in red.
        kmhText.setText(Html.fromHtml("km/h<br>0 - "
                + "<font color=\"red\">" + 13 * kmhPicker.getValue() + "</font>"
                + "(13x<font color=\"red\">" + kmhPicker.getValue() + "</font>)"));
        // Only the km/h picker has its divider removed.
        kmhPicker.setDividerDrawable(null);

        mphText = root.findViewById(R.id.tv_mph);
        mphPicker = root.findViewById(R.id.np_mph);
        mphPicker.setMinValue(1);
        mphPicker.setMaxValue(200);
        mphPicker.setValue(App.instance.getAppComponent().mphStepRange);
        mphPicker.setOnValueChangedListener(new SpeedRangeChangeListener(this, 1));
        mphText.setText(Html.fromHtml("mph<br>0 - "
                + "<font color=\"red\">" + 13 * mphPicker.getValue() + "</font>"
                + "(13x<font color=\"red\">" + mphPicker.getValue() + "</font>)"));

        knotText = root.findViewById(R.id.tv_knot);
        knotPicker = root.findViewById(R.id.np_knot);
        knotPicker.setMinValue(1);
        knotPicker.setMaxValue(200);
        knotPicker.setValue(App.instance.getAppComponent().knotStepRange);
        knotPicker.setOnValueChangedListener(new SpeedRangeChangeListener(this, 2));
        knotText.setText(Html.fromHtml("knot<br>0 - "
                + "<font color=\"red\">" + 13 * knotPicker.getValue() + "</font>"
                + "(13x<font color=\"red\">" + knotPicker.getValue() + "</font>)"));

        Button okButton = root.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(this);
        return root;
    }

    public void onClick(View v) {

        if (AppUtils.isRepeatedTap(v.getId()))
            return;

        // Only OK saves; any other button just hides the sheet.
        if (v.getId() == R.id.bt_dialog_ok) {
            AppSettings kmhSettings = App.instance.getAppComponent();
            // The chained assignment updates the in-memory setting and the value written to
            // preferences together; apply() saves in the background.
            int kmhRange = kmhSettings.kmhStepRange = kmhPicker.getValue();
            AppUtils.getPrefsEditor(kmhSettings.context).putInt("kmh_step_range", kmhRange).apply();
            AppSettings mphSettings = App.instance.getAppComponent();
            int mphRange = mphSettings.mphStepRange = mphPicker.getValue();
            AppUtils.getPrefsEditor(mphSettings.context).putInt("mph_step_range", mphRange).apply();
            AppSettings knotSettings = App.instance.getAppComponent();
            int knotRange = knotSettings.knotStepRange = knotPicker.getValue();
            AppUtils.getPrefsEditor(knotSettings.context).putInt("knot_step_range", knotRange).apply();

            ((SettingsFragment) setupFragment).onSpeedRangeChanged(kmhPicker.getValue(), mphPicker.getValue(), knotPicker.getValue());
        }
        // Hidden for every button; behavior is set in onStart.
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

            // The sheet wraps its content, and its behavior is kept for onClick.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            behavior = BottomSheetBehavior.from(bottomSheet);
        }
        View view = getView();

        // Once measured, the peek height is the view height plus 500 px and the container is made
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
