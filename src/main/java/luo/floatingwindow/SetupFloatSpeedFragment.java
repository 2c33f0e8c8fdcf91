/*
 * Settings screen for the floating speed overlay. It binds an enable button, size, opacity and
 * colour rows and a start-with-background checkbox. Each shows its current value from preferences
 * and hands clicks to listener classes. On every resume it checks overlay permission, shows a tick
 * or a cross, and starts or stops FloatWindowService to match.
 */
package luo.floatingwindow;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.floating.FloatSpeedClickListener;
import app.floating.FloatSpeedTextUpdater;
import app.floating.OpacityDialogFragment;
import app.floating.SizeDialogFragment;
import app.floating.SpeedBackgroundCheckListener;

import app.common.AppUtils;
import app.common.ViewClickListener;

import luo.speedviewgps.R;

public class SetupFloatSpeedFragment extends Fragment {

    public Button floatingEnabledButton;
    public ImageView floatingEnabledIcon;

    public LinearLayout sizeRow;
    public LinearLayout opacityRow;
    public LinearLayout colorRow;

    public TextView sizeText;
    public TextView opacityText;
    public TextView colorText;
    public CheckBox startWithBackgroundCheckBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_setup_float_speed, container, false);

        floatingEnabledButton = rootView.findViewById(R.id.button_floating_enabled);
        floatingEnabledIcon = rootView.findViewById(R.id.image_floating_enabled);
        floatingEnabledButton.setOnClickListener(new FloatSpeedClickListener(this, 0));
        sizeRow = rootView.findViewById(R.id.linear_size);
        sizeText = rootView.findViewById(R.id.text_overview_size);
        // The size is stored as a fraction; the cast truncates it, so 0.857 shows as 85%.
        int value = (int) (AppUtils.getSpeedometerSize(getContext()) * 100);
        sizeText.setText(String.valueOf(value) + "%");
        // Built once per view creation and shown by the row listener on each click, with the
        // updater given so the dialog can refresh sizeText.
        SizeDialogFragment sizeDialog = new SizeDialogFragment(); // Initialize the dialog object
        sizeDialog.updateListener = new FloatSpeedTextUpdater(this, 0); // Pass the listener to the dialog

        sizeRow.setOnClickListener(new ViewClickListener(this, sizeDialog, 2));
        opacityRow = rootView.findViewById(R.id.linear_opacity);
        opacityText = rootView.findViewById(R.id.text_overview_opacity);
        // Shown as returned, with no scaling, unlike the size.
        opacityText.setText(String.valueOf(AppUtils.getOpacity(getContext())) + "%");
        OpacityDialogFragment opacityDialog = new OpacityDialogFragment(); // Initialize the dialog object
        opacityDialog.updateListener = new FloatSpeedTextUpdater(this, 1); // Pass the listener to the dialog
        opacityRow.setOnClickListener(new ViewClickListener(this, opacityDialog, 3));
        colorRow = rootView.findViewById(R.id.linear_color);
        colorText = rootView.findViewById(R.id.text_overview_color);
        // Red is used until a colour has been saved.
        int color = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("pref_speed_color", Color.RED);
        colorText.setTextColor(color);
        // toHexString of an opaque ARGB colour gives eight digits; red, 0xFFFF0000, becomes
        // "0xffff0000" and then "0XFFFF0000" after toUpperCase, x included.
        String hexColor = "0x" + Integer.toHexString(color);
        colorText.setText(hexColor.toUpperCase());
        colorRow.setOnClickListener(new FloatSpeedClickListener(this, 1));
        startWithBackgroundCheckBox = rootView.findViewById(R.id.checkBox_start_with_background);
        // Unchecked until the preference has been set.
        boolean startWithBackground = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("float_speed_with_background_running", false);

        startWithBackgroundCheckBox.setChecked(startWithBackground);
        startWithBackgroundCheckBox.setOnCheckedChangeListener(new SpeedBackgroundCheckListener(this));
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs again after the user returns from the system settings screen, so a newly granted
        // overlay permission is picked up here.
        boolean isEnabled = app.common.util.AppUtils.canDrawOverlays(getContext());
        floatingEnabledIcon.setImageResource(isEnabled ? R.drawable.ic_done : R.drawable.ic_cross);
        // Passing false when permission is missing sends a stop intent, which tears the overlay
        // down.
        FloatWindowService.startFloatWindow(getContext(),isEnabled);
    }
}
