/*
 * Builds and runs the speedometer's settings screen: onCreateView reads the shared SpeedSettings
 * object from the app component, records the starting color, vehicle, unit and dial theme, then
 * paints every button from those values. Every button tap goes to one onClick, which changes
 * SpeedSettings fields directly and, for the unit and minimum distance, also calls the AppSettings
 * setters. The helper dialogs and listeners get this fragment and call back into its public
 * methods, such as selectColor, onSpeedUnitChanged and updateDistanceInterval. Those methods use
 * the views and colors that onCreateView fills in, so they only work after it has run. onPause
 * writes the fields to preferences and sets colorChanged and dialChanged by comparing against the
 * starting snapshot.
 */
package luo.speedometergps.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.floating.ColorSelectListener;
import app.floating.EmptyColorListener;

import app.common.ActionCallback;
import app.common.AppUtils;
import app.common.BackClickListener;
import app.common.ColorPickerView;

import luo.app.App;
import luo.customview.ColorSelectButton;
import luo.customview.OnOffButton;
import luo.customview.SpeedLimitSeekBar;
import luo.speedometergps.SetupActivity;
import luo.speedviewgps.R;

import colorpicker.ColorPickerDialog;
import colorpicker.LayerDialogClickListener;

import app.backup.ColorConfirmListener;
import app.backup.ColorPickListener;
import settings.MapProviderDialog;
import app.backup.SettingsSignInListener;

import app.ui.signin.SpeedSettings;

import app.settings.AppSettings;

import dialog.AlertBuilder;

/**
 * One click listener serves every button in the screen; onClick tells them apart by view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    // 0 while a finger is down on the speed limit switch or seek bar, -1 otherwise; the scroll view
    // does not intercept touches while it is 0.
    public static int touchState = -1;
    public SpeedSettings speedViewMode;
    public ConstraintLayout constraintLayout;
    /**
     * Sixteen preset color buttons plus one custom button; at any moment one of them is marked
     * selected and referenced by selectedColorButton.
     */
    public ColorSelectButton colorButton0, colorButton1, colorButton2, colorButton3, colorButton4,
            colorButton5, colorButton6, colorButton7, colorButton8, colorButton9, colorButton10,
            colorButton11, colorButton12, colorButton13, colorButton14, colorButton15, customColorButton;
    public TextView customColorText;
    public Button mapButton, minDistanceButton, mphButton, knotButton, kmhButton, carButton, bikeButton, aboutButton;
    public ImageView proLogoView, userLogoView;
    /**
     * The initial* values are the snapshot taken in onCreateView; pressColor and unselectColor
     * come from color resources; min/maxScreenSize are the short and long display sides in pixels.
     */
    public int initialColor, initialVehicle, initialUnit, initialDialTheme, pressColor, unselectColor, minScreenSize, maxScreenSize;
    public Resources resources;
    /**
     * Text unit label kept in step with speedViewMode.speedUnit: "km/h" for 1, "mph" for 2, "knot"
     * for every other code.
     */
    public String speedUnit;
    /**
     * Must be non-null before selectColor runs, because selectColor deselects it first;
     * onCreateView always assigns it in the color switch.
     */
    public ColorSelectButton selectedColorButton;
    public OnOffButton speedLimitSwitch;
    public SpeedLimitSeekBar speedLimitBar;
    public TextView speedLimitValueText;
    public ActionCallback signInHelper;

    public Button signInButton;
    public TextView userEmailText;
    public AppSettings speedViewManager;

    /**
     * Starts at "km/h" until onCreateView sets it from the stored unit code.
     */
    public SettingsFragment() {
        speedUnit = "km/h";
    }

    /**
     * Builds a two-state flat background. The pressed entry is added before the empty state set
     * because StateListDrawable uses the first entry that matches, and an empty set matches every
     * state. If the default came first, the press color would never show.
     */
    public static void setStateBackground(View view, int colorSelect, int pressColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(0);
        gradientDrawable.setColor(colorSelect);

        GradientDrawable gradientDrawablePress = new GradientDrawable();
        gradientDrawablePress.setCornerRadius(0);
        gradientDrawablePress.setColor(pressColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawablePress);
        stateListDrawable.addState(new int[]{}/*default*/, gradientDrawable);
        view.setBackground(stateListDrawable);
    }

    /**
     * Makes targetButton the chosen color and repaints everything tinted with it. Unit and vehicle
     * buttons are repainted from the current codes. For example, with speedUnit 2 and color C, mph
     * gets C and km/h and knot get unselectColor. Unit codes outside 1–3 and vehicle codes outside
     * 1–2 leave those buttons untouched.
     */
    public final void selectColor(final ColorSelectButton targetButton) {
        int colorSelect = targetButton.getColor();
        if (targetButton == customColorButton) {
            // Only a pick from the custom button updates the remembered custom color; presets
            // leave it as it was.
            speedViewMode.modeCustomColor = colorSelect;
        }

        speedViewMode.modeColor = colorSelect;
        // Deselects before reassigning. Picking the already selected button deselects and then
        // reselects it, so it ends up selected.
        selectedColorButton.setSelected(false);
        selectedColorButton = targetButton;
        selectedColorButton.setSelected(true);

        setButtonColors(mapButton, colorSelect);
        setButtonColors(minDistanceButton, colorSelect);
        setSwitchColors(speedLimitSwitch, colorSelect);
        speedLimitBar.setColor(colorSelect);

        switch (speedViewMode.speedUnit) {
            case 1:
                setStateBackground(mphButton, unselectColor, pressColor);
                setStateBackground(knotButton, unselectColor, pressColor);
                setStateBackground(kmhButton, colorSelect, pressColor);
                break;
            case 2:
                setStateBackground(mphButton, colorSelect, pressColor);
                setStateBackground(knotButton, unselectColor, pressColor);
                setStateBackground(kmhButton, unselectColor, pressColor);
                break;
            case 3:
                setStateBackground(mphButton, unselectColor, pressColor);
                setStateBackground(knotButton, colorSelect, pressColor);
                setStateBackground(kmhButton, unselectColor, pressColor);
                break;
        }

        switch (speedViewMode.bikeOrCar) {
            case 1:
                setStateBackground(bikeButton, colorSelect, pressColor);
                setStateBackground(carButton, unselectColor, pressColor);
                break;
            case 2:
                setStateBackground(carButton, colorSelect, pressColor);
                setStateBackground(bikeButton, unselectColor, pressColor);
                break;
        }

        // Runs after modeColor is updated above, so an enabled limit text takes the new color.
        updateLimitTextColor(speedLimitSwitch.getOnOff());
    }

    /**
     * Clones the constraint set for the orientation from its layout resource, then sizes the
     * custom color button square. For example, in portrait with minScreenSize 1080 the side is
     * 1080*0.9/4 = 243 px; in landscape with maxScreenSize 1920 it is 1920*0.9/8 = 216 px. Any
     * other orientation value skips the clone and the sizing.
     */
    public final void updateLayout(final int orientation) {
        ConstraintSet constraintSet = new ConstraintSet();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            constraintSet.clone(this.getContext(), R.layout.content_fragment_settings_portrait); // 改变ConstraintSet
            int size = (int) (minScreenSize * 0.9 / 4);
            constraintSet.constrainWidth(R.id.button_color_custom, size);
            constraintSet.constrainHeight(R.id.button_color_custom, (int) (minScreenSize * 0.9 / 4));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            constraintSet.clone(this.getContext(), R.layout.content_fragment_settings_landscape);
            // 设置button大小
            int size = (int) (maxScreenSize * 0.9 / 8);
            constraintSet.constrainWidth(R.id.button_color_custom, size);
            constraintSet.constrainHeight(R.id.button_color_custom, (int) (maxScreenSize * 0.9 / 8));
        }

        constraintSet.applyTo(constraintLayout); // 应用ConstraintSet到布局
        // Applying a cloned set also sets each view's visibility from the layout resource, so an
        // empty email line is hidden again here. The null check covers the first call from
        // onCreateView, which runs before userEmailText is found.
        if (userEmailText != null && userEmailText.getText().equals("")) {
            userEmailText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same button_press resource color that onCreateView stores in pressColor.
     */
    public final void setButtonColors(Button button, int colorSelect) {
        setStateBackground(button, colorSelect, resources.getColor(R.color.button_press));
    }

    /**
     * Reads the switch state at call time, so callers must flip the switch before calling: on gets
     * the theme color, off gets unselectColor.
     */
    public final void setSwitchColors(OnOffButton onOffButton, int colorSelect) {
        if (onOffButton.getOnOff()) {
            setStateBackground(onOffButton, colorSelect, pressColor);
        } else {
            setStateBackground(onOffButton, unselectColor, pressColor);
        }
    }

    /**
     * Unit 3 renames the two vehicle buttons to the two boat types; every other code restores the
     * car and bicycle labels.
     */
    public final void updateUnitLabels(final int speedUnit) {
        switch (speedUnit) {
            case 3:
                carButton.setText(resources.getString(R.string.speedometer_type_racing_boat));
                bikeButton.setText(resources.getString(R.string.speedometer_type_sail_boat));
                break;
            default:
                carButton.setText(resources.getString(R.string.speedometer_type_car));
                bikeButton.setText(resources.getString(R.string.speedometer_type_bicycle));
        }
    }

    /**
     * Sets the limit bar's range from vehicle and unit, passing currentValue along so the chosen
     * limit carries over. For example, car (2) in km/h (1) gives 20..260, and bike in mph (2)
     * gives 8..52. Every vehicle code other than 2 uses the second table, and a unit code outside
     * 1–3 leaves the bar as it was.
     */
    public final void updateSeekBarRange(float currentValue) {
        if (speedViewMode.bikeOrCar == 2) {
            switch (speedViewMode.speedUnit) {
                case 2:
                    speedLimitBar.setRangeAndValue(10, 160, currentValue);
                    break;
                case 1:
                    speedLimitBar.setRangeAndValue(20, 260, currentValue);
                    break;
                case 3:
                    speedLimitBar.setRangeAndValue(12, 96, currentValue);
                    break;
            }
        } else {
            switch (speedViewMode.speedUnit) {
                case 2:
                    speedLimitBar.setRangeAndValue(8, 52, currentValue);
                    break;
                case 1:
                    speedLimitBar.setRangeAndValue(10, 80, currentValue);
                    break;
                case 3:
                    speedLimitBar.setRangeAndValue(6, 39, currentValue);
                    break;
            }
        }
    }

    /**
     * Provider codes 0–2 each set a fixed label; any other code keeps the button's existing text.
     */
    public final void updateMapLabel(final int provider) {
        switch (provider) {
            case 0:
                mapButton.setText("GOOGLE");
                break;
            case 1:
                mapButton.setText("BAIDU");
                break;
            case 2:
                mapButton.setText("HUAWEI");
                break;
        }
    }

    /**
     * The unit sheet (SetupUnitDialog) picked a unit: 1 km/h, 2 mph, 3 knot. The screen changes as
     * for a tap on that unit's button. Other codes change nothing.
     */
    public final void onSpeedUnitChanged(final int unit) {
        // Going through onClick reuses its guards, so choosing the unit that is already active
        // changes nothing.
        switch (unit) {
            case 1:
                onClick(kmhButton);
                break;
            case 2:
                onClick(mphButton);
                break;
            case 3:
                onClick(knotButton);
                break;
        }
    }

    /**
     * The distance sheet (DistanceIntervalDialog) stored a minimum record distance in metres, -1
     * for auto. The button shows it. A distance this screen also offers becomes the selected step,
     * so onPause saves its index.
     */
    public final void updateDistanceInterval(final int distance) {
        // Starts with a plain label, so 25 becomes "25 m" when 25 is not among the offered steps.
        // In that case minDistanceIndex also stays as it was.
        String label = distance + " m";
        // The loop has no break, so if a distance appears twice among the steps, the last matching
        // index wins.
        for (int i = 0; i < speedViewMode.distanceSteps.length; i++) {
            if (speedViewMode.distanceSteps[i] == distance) {
                speedViewMode.minDistanceIndex = i;
                // Index 0 always shows the localized auto label rather than distanceLabels[0].
                label = (i == 0) ? getString(R.string.auto_record) : speedViewMode.distanceLabels[i];
            }
        }
        minDistanceButton.setText(label);
    }

    /**
     * The range sheet (SpeedRangeDialog) has already stored the three dial steps in AppSettings and
     * the preferences. This screen shows no dial range, so there is nothing to redraw.
     */
    public final void onSpeedRangeChanged(final int kmhStep, final int mphStep, final int knotStep) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation layout when the host handles the configuration change itself
        // and the view is kept.
        updateLayout(getResources().getConfiguration().orientation);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // SpeedSettings is shared through the app component, so fields changed here are seen by
        // every other holder of the same object before onPause saves them.
        speedViewManager = App.instance.getAppComponent();
        speedViewMode = speedViewManager.getSpeedSettings();
        // Snapshot of the values before any edit in this screen. onPause compares against
        // initialColor and initialDialTheme to decide the colorChanged and dialChanged flags.
        initialColor = speedViewMode.modeColor;
        initialVehicle = speedViewMode.bikeOrCar;
        initialUnit = speedViewMode.speedUnit;
        initialDialTheme = speedViewMode.resolveDialTheme();

        resources = getResources();
        pressColor = resources.getColor(R.color.button_press);
        unselectColor = resources.getColor(R.color.button_unselect);

        //获取屏幕分辨率
        int[] displayResolution = new int[2];
        // widthPixels and heightPixels swap on rotation, so taking min and max gives fixed short
        // and long sides. For example, 1080x2340 gives 1080 and 2340 in either orientation.
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        displayResolution[0] = dm.widthPixels;
        displayResolution[1] = dm.heightPixels;
        minScreenSize = Math.min(displayResolution[0], displayResolution[1]);
        maxScreenSize = Math.max(displayResolution[0], displayResolution[1]);

        //获取控件
        constraintLayout = view.findViewById(R.id.constraintLayout);

        mapButton = view.findViewById(R.id.button_map);
        // The map label comes from the stored provider code, read through AppUtils rather than
        // from SpeedSettings.
        updateMapLabel(AppUtils.getMapProvider(this.getContext()));
        minDistanceButton = view.findViewById(R.id.button_min_distance);
        mphButton = view.findViewById(R.id.button_mph);
        knotButton = view.findViewById(R.id.button_knot);
        kmhButton = view.findViewById(R.id.button_kmh);
        carButton = view.findViewById(R.id.button_car);
        bikeButton = view.findViewById(R.id.button_bike);
        speedLimitSwitch = view.findViewById(R.id.button_speed_limit_onoff);
        speedLimitBar = view.findViewById(R.id.button_speed_limit_seekbar);
        speedLimitValueText = view.findViewById(R.id.speed_limit_value);
        colorButton0 = view.findViewById(R.id.button_color_0);
        colorButton1 = view.findViewById(R.id.button_color_1);
        colorButton2 = view.findViewById(R.id.button_color_2);
        colorButton3 = view.findViewById(R.id.button_color_3);
        colorButton4 = view.findViewById(R.id.button_color_4);
        colorButton5 = view.findViewById(R.id.button_color_5);
        colorButton6 = view.findViewById(R.id.button_color_6);
        colorButton7 = view.findViewById(R.id.button_color_7);
        colorButton8 = view.findViewById(R.id.button_color_8);
        colorButton9 = view.findViewById(R.id.button_color_9);
        colorButton10 = view.findViewById(R.id.button_color_10);
        colorButton11 = view.findViewById(R.id.button_color_11);
        colorButton12 = view.findViewById(R.id.button_color_12);
        colorButton13 = view.findViewById(R.id.button_color_13);
        colorButton14 = view.findViewById(R.id.button_color_14);
        colorButton15 = view.findViewById(R.id.button_color_15);

        customColorButton = view.findViewById(R.id.button_color_custom);
        customColorText = view.findViewById(R.id.textview_color_custom);
        aboutButton = view.findViewById(R.id.bt_about);
        proLogoView = view.findViewById(R.id.iv_pro_logo);

        // 初始化布局
        updateLayout(resources.getConfiguration().orientation);
        // 最小记录
        Context context = this.getContext();
        String minDistanceLabel;
        // Index 0 means auto and uses the localized string; other indexes read distanceLabels
        // directly.
        if (speedViewMode.minDistanceIndex == 0) {
            minDistanceLabel = context.getString(R.string.auto_record);
        } else {
            minDistanceLabel = speedViewMode.distanceLabels[speedViewMode.minDistanceIndex];
        }
        minDistanceButton.setText(minDistanceLabel);
        // 车速提示
        speedLimitSwitch.setOnOff(speedViewMode.speedAlertMode);
        //速度提示
        speedLimitBar.setColor(speedViewMode.modeColor);

        // 各按钮背景
        setButtonColors(mapButton, initialColor);
        setButtonColors(minDistanceButton, initialColor);
        setSwitchColors(speedLimitSwitch, initialColor);

        // Local copy of the starting color used for every initial background in this method.
        final int modeColor = initialColor;

        // 自定义颜色
        customColorButton.setColor(speedViewMode.modeCustomColor);
        customColorText.setTextColor(speedViewMode.modeCustomColor);
        // Shows the custom color as hex. Because toUpperCase also applies to the prefix, a color
        // 0xff336699 appears as "0XFF336699".
        customColorText.setText((("0x" + Integer.toHexString(speedViewMode.modeCustomColor)).toUpperCase()));

        // A stored color equal to one of sixteen fixed values selects the matching preset button;
        // any other value is treated as custom and selects the custom button.
        switch (modeColor) {
            case -8118766:
                colorButton0.setSelected(true);
                selectedColorButton = colorButton0;
                break;
            case -10762753:
                colorButton1.setSelected(true);
                selectedColorButton = colorButton1;
                break;
            case -6427903:
                colorButton2.setSelected(true);
                selectedColorButton = colorButton2;
                break;
            case -44800:
                colorButton3.setSelected(true);
                selectedColorButton = colorButton3;
                break;
            case -58474:
                colorButton4.setSelected(true);
                selectedColorButton = colorButton4;
                break;
            case -397173:
                colorButton5.setSelected(true);
                selectedColorButton = colorButton5;
                break;
            case -16753928:
                colorButton6.setSelected(true);
                selectedColorButton = colorButton6;
                break;
            case -8576382:
                colorButton7.setSelected(true);
                selectedColorButton = colorButton7;
                break;
            case -44237:
                colorButton8.setSelected(true);
                selectedColorButton = colorButton8;
                break;
            case -15636954:
                colorButton9.setSelected(true);
                selectedColorButton = colorButton9;
                break;
            case -11009871:
                colorButton10.setSelected(true);
                selectedColorButton = colorButton10;
                break;
            case -65536:
                colorButton11.setSelected(true);
                selectedColorButton = colorButton11;
                break;
            case -16711681:
                colorButton12.setSelected(true);
                selectedColorButton = colorButton12;
                break;
            case -54406:
                colorButton13.setSelected(true);
                selectedColorButton = colorButton13;
                break;
            case -1835232:
                colorButton14.setSelected(true);
                selectedColorButton = colorButton14;
                break;
            case -12386517:
                colorButton15.setSelected(true);
                selectedColorButton = colorButton15;
                break;
            default:
                customColorButton.setColor(speedViewMode.modeCustomColor);
                customColorButton.setSelected(true);
                selectedColorButton = customColorButton;
                break;
        }


        // Same unit highlighting as in selectColor, but painted with the starting color.
        switch (initialUnit) {
            case 1:
                setStateBackground(mphButton, unselectColor, pressColor);
                setStateBackground(knotButton, unselectColor, pressColor);
                setStateBackground(kmhButton, modeColor, pressColor);
                break;
            case 2:
                setStateBackground(mphButton, modeColor, pressColor);
                setStateBackground(knotButton, unselectColor, pressColor);
                setStateBackground(kmhButton, unselectColor, pressColor);
                break;
            case 3:
                setStateBackground(mphButton, unselectColor, pressColor);
                setStateBackground(knotButton, modeColor, pressColor);
                setStateBackground(kmhButton, unselectColor, pressColor);
                break;
        }

        //车或自行车
        switch (initialVehicle) {
            case 1:
                setStateBackground(bikeButton, modeColor, pressColor);
                setStateBackground(carButton, unselectColor, pressColor);
                break;
            case 2:
                setStateBackground(carButton, modeColor, pressColor);
                setStateBackground(bikeButton, unselectColor, pressColor);
                break;
        }

        // Relabels the vehicle buttons for the stored unit before any tap can change it.
        updateUnitLabels(speedViewMode.speedUnit);
        minDistanceButton.setOnClickListener(this);
        mphButton.setOnClickListener(this);
        knotButton.setOnClickListener(this);
        kmhButton.setOnClickListener(this);
        carButton.setOnClickListener(this);
        bikeButton.setOnClickListener(this);
        colorButton0.setOnClickListener(this);
        colorButton1.setOnClickListener(this);
        colorButton2.setOnClickListener(this);
        colorButton3.setOnClickListener(this);
        colorButton4.setOnClickListener(this);
        colorButton5.setOnClickListener(this);
        colorButton6.setOnClickListener(this);
        colorButton7.setOnClickListener(this);
        colorButton8.setOnClickListener(this);
        colorButton9.setOnClickListener(this);
        colorButton10.setOnClickListener(this);
        colorButton11.setOnClickListener(this);
        colorButton12.setOnClickListener(this);
        colorButton13.setOnClickListener(this);
        colorButton14.setOnClickListener(this);
        colorButton15.setOnClickListener(this);
        customColorButton.setOnClickListener(this);
        customColorText.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        proLogoView.setOnClickListener(this);
        mapButton.setOnClickListener(this);

        //速度提示
        speedLimitSwitch.setOnSwitchChangedListener(new SettingsSignInListener(this));
        // Code 3 and any unknown code both fall into the default and read as "knot".
        switch (speedViewMode.speedUnit) {
            case 2:
                speedUnit = "mph";
                break;
            case 1:
                speedUnit = "km/h";
                break;
            default:
                speedUnit = "knot";
                break;
        }
        speedLimitBar.setValueChangedListener(new SettingsSignInListener(this));
        // The stored limit sets both the bar range and its starting value; the bar accepts input
        // only while the alert mode is on.
        updateSeekBarRange(speedViewMode.limitSpeed);
        speedLimitBar.setEnabled(speedViewMode.speedAlertMode);
        updateLimitTextColor(speedViewMode.speedAlertMode);

        signInButton = view.findViewById(R.id.bt_sign_in);
        signInButton.setOnClickListener(new BackClickListener(this, 18));
        userEmailText = view.findViewById(R.id.user_email);
        userLogoView = view.findViewById(R.id.user_logo);

        // A null account means nobody is signed in, so the email line is hidden and the button
        // offers sign-in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
        if (account != null) {
            userEmailText.setText(account.getEmail());
            userEmailText.setVisibility(View.VISIBLE);
            // For example, the sign-out string, two spaces, then the display name in double
            // quotes.
            String userSignedIn = getContext().getString(R.string.sign_out) + "  \""
                    + account.getDisplayName() + "\"";
            signInButton.setText(userSignedIn);
        } else {
            userEmailText.setText("");
            userEmailText.setVisibility(View.GONE);
            signInButton.setText(R.string.sign_in);
        }

        // Any result other than SUCCESS hides the whole sign-in row, including its logo and the
        // first divider, so no sign-in is offered without Play services.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) != ConnectionResult.SUCCESS) {
            signInButton.setVisibility(View.GONE);
            userEmailText.setVisibility(View.GONE);
            userLogoView.setVisibility(View.GONE);

            // 第一个分隔线
            View divide = view.findViewById(R.id.divide0);
            divide.setVisibility(View.GONE);
        }
        // 回调函数
        ((SetupActivity) getActivity()).callback = new SettingsSignInListener(this);
        return view;
    }

    /**
     * While the alert is enabled the limit value uses the current theme color; otherwise it uses
     * the unselect resource color.
     */
    public final void updateLimitTextColor(boolean targetState) {
        if (targetState) {
            speedLimitValueText.setTextColor(speedViewMode.modeColor);
        } else {
            speedLimitValueText.setTextColor(resources.getColor(R.color.button_unselect));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The logo and about taps are handled and returned before the switch, so they never reach
        // the color or unit branches.
        if (id == R.id.iv_pro_logo) {
            AppUtils.openPlayStorePage(this.getContext());
            return;
        } else if (id == R.id.bt_about) {
            // When checkRepeatedTap returns true, the tap is dropped and no dialog is built.
            if (AppUtils.checkRepeatedTap(R.id.bt_about))
                return;
            AlertBuilder alertDialog = new AlertBuilder(this.getContext());
            // The dialog's layout is set from initDialog before createDialog runs, and the
            // listener is attached in between.
            alertDialog.layout = alertDialog.initDialog();
            {
                alertDialog.settingListener = new SettingsSignInListener(this);
                alertDialog.createDialog();
            }
            return;
        }

        switch (id) {
            case R.id.button_color_0:
                selectColor(colorButton0);
                break;
            case R.id.button_color_1:
                selectColor(colorButton1);
                break;
            case R.id.button_color_2:
                selectColor(colorButton2);
                break;
            case R.id.button_color_3:
                selectColor(colorButton3);
                break;
            case R.id.button_color_4:
                selectColor(colorButton4);
                break;
            case R.id.button_color_5:
                selectColor(colorButton5);
                break;
            case R.id.button_color_6:
                selectColor(colorButton6);
                break;
            case R.id.button_color_7:
                selectColor(colorButton7);
                break;
            case R.id.button_color_8:
                selectColor(colorButton8);
                break;
            case R.id.button_color_9:
                selectColor(colorButton9);
                break;
            case R.id.button_color_10:
                selectColor(colorButton10);
                break;
            case R.id.button_color_11:
                selectColor(colorButton11);
                break;
            case R.id.button_color_12:
                selectColor(colorButton12);
                break;
            case R.id.button_color_13:
                selectColor(colorButton13);
                break;
            case R.id.button_color_14:
                selectColor(colorButton14);
                break;
            case R.id.button_color_15:
                selectColor(colorButton15);
                break;
            case R.id.textview_color_custom:
            // The hex text and the custom button open the same picker.
            case R.id.button_color_custom:
                //自定义颜色
                final ColorSelectButton tmpSelectedColorButton = selectedColorButton;
                // The current selection and custom color are captured before the dialog opens and
                // handed to the OK and Cancel listeners, so those listeners get the values from
                // before any picking.
                final int initialCustomColor = speedViewMode.modeCustomColor;

                ColorPickerDialog picker = new ColorPickerDialog(this.getContext());
                AlertDialog.Builder builder = picker.builder;
                builder.setTitle(R.string.color);
                // Default color
                picker.initialColors[0] = initialCustomColor;
                ColorPickerView pickerView = picker.pickerView;
                pickerView.setRenderer(AppUtils.getWheelRenderer(1));
                pickerView.setDensity(12);
                pickerView.changeListeners.add(new EmptyColorListener(1));
                builder.setPositiveButton(android.R.string.ok,
                        new LayerDialogClickListener(picker, new ColorPickListener(this, initialCustomColor), 0));
                builder.setNegativeButton(android.R.string.cancel, new ColorConfirmListener(this, initialCustomColor, tmpSelectedColorButton));

                pickerView.selectListeners.add(new ColorSelectListener(1, this));
                picker.build().show();
                break;
            case R.id.button_map:
                // When checkRepeatedTap returns true, the tap is dropped and no map dialog is
                // shown.
                if(AppUtils.checkRepeatedTap(R.id.button_map))
                    break;
                MapProviderDialog mapDia = new MapProviderDialog(this);
                mapDia.showNow(getChildFragmentManager(), "dialog");
                break;
            case R.id.button_min_distance:
                // Each tap moves to the next step and wraps after index 6: index 6 goes to 0,
                // which shows the auto label.
                int index = (speedViewMode.minDistanceIndex + 1) % 7;
                speedViewMode.minDistanceIndex = index;
                // The distance for the new step is stored at once through AppSettings; the index
                // itself is saved to preferences in onPause.
                speedViewManager.setMinDistanceRecord(speedViewMode.distanceSteps[index]);
                Context context = getContext();
                String label;
                if (speedViewMode.minDistanceIndex == 0) {
                    label = context.getString(R.string.auto_record);
                } else {
                    label = speedViewMode.distanceLabels[speedViewMode.minDistanceIndex];
                }
                minDistanceButton.setText(label);
                break;
            case R.id.button_mph:
                // Each unit branch runs only when the unit actually changes, so repeated taps on
                // the active unit do nothing.
                if (speedViewMode.speedUnit != 2) {
                    final int modeColor = speedViewMode.modeColor;
                    setStateBackground(mphButton, modeColor, pressColor);
                    setStateBackground(knotButton, unselectColor, pressColor);
                    setStateBackground(kmhButton, unselectColor, pressColor);
                    speedViewMode.speedUnit = 2;
                    speedViewManager.setSpeedUnit(2);
                    // altitudeUnit code 4 is set alongside mph, and code 5 alongside km/h in the
                    // km/h branch; onPause saves whichever is current.
                    speedViewMode.altitudeUnit = 4;

                    speedUnit = "mph";

                    updateUnitLabels(speedViewMode.speedUnit);
                    // Passes the bar's present value so the new unit's range is applied without
                    // resetting the chosen limit.
                    updateSeekBarRange(speedLimitBar.getCurrentValue());
                }
                break;
            case R.id.button_knot:
                if (speedViewMode.speedUnit != 3) {
                    final int modeColor = speedViewMode.modeColor;
                    setStateBackground(mphButton, unselectColor, pressColor);
                    setStateBackground(knotButton, modeColor, pressColor);
                    setStateBackground(kmhButton, unselectColor, pressColor);

                    speedViewMode.speedUnit = 3;
                    speedViewManager.setSpeedUnit(3);

                    speedUnit = "knot";

                    // Switching to knots renames the vehicle buttons to the boat types.
                    updateUnitLabels(speedViewMode.speedUnit);
                    updateSeekBarRange(speedLimitBar.getCurrentValue());
                }
                break;
            case R.id.button_kmh:
                if (speedViewMode.speedUnit != 1) {
                    final int modeColor = speedViewMode.modeColor;
                    setStateBackground(mphButton, unselectColor, pressColor);
                    setStateBackground(knotButton, unselectColor, pressColor);
                    setStateBackground(kmhButton, modeColor, pressColor);
                    speedViewMode.speedUnit = 1;
                    speedViewManager.setSpeedUnit(1);
                    speedViewMode.altitudeUnit = 5;

                    speedUnit = "km/h";

                    updateUnitLabels(speedViewMode.speedUnit);
                    updateSeekBarRange(speedLimitBar.getCurrentValue());
                }
                break;
            //车或自行车
            case R.id.button_bike:
                // A vehicle change only updates the field, the highlights and the limit range; it
                // reaches preferences in onPause.
                if (speedViewMode.bikeOrCar != 1) {
                    final int modeColor = speedViewMode.modeColor;
                    setStateBackground(bikeButton, modeColor, pressColor);
                    setStateBackground(carButton, unselectColor, pressColor);
                    speedViewMode.bikeOrCar = 1;
                    updateSeekBarRange(speedLimitBar.getCurrentValue());
                }

                break;
            case R.id.button_car:
                if (speedViewMode.bikeOrCar != 2) {
                    final int modeColor = speedViewMode.modeColor;
                    setStateBackground(carButton, modeColor, pressColor);
                    setStateBackground(bikeButton, unselectColor, pressColor);
                    speedViewMode.bikeOrCar = 2;
                    updateSeekBarRange(speedLimitBar.getCurrentValue());
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the context held by the settings object rather than the fragment's own.
        Context context = speedViewMode.context;
        // Each value gets its own editor and its own apply(), which writes to preferences in the
        // background.
        AppUtils.getPrefsEditor(context).putInt("minDistanceIndex", speedViewMode.minDistanceIndex).apply();
        AppUtils.getPrefsEditor(context).putBoolean("speedAlertMode", speedViewMode.speedAlertMode).apply();
        AppUtils.getPrefsEditor(context).putFloat("limitSpeed", speedViewMode.limitSpeed).apply();
        AppUtils.getPrefsEditor(context).putInt("bike_or_car", speedViewMode.bikeOrCar).apply();
        AppUtils.getPrefsEditor(context).putInt("speed_unit", speedViewMode.speedUnit).apply();
        AppUtils.getPrefsEditor(context).putInt("altitude_unit", speedViewMode.altitudeUnit).apply();
        AppUtils.getPrefsEditor(context).putInt("modeColor", speedViewMode.modeColor).apply();
        AppUtils.getPrefsEditor(context).putInt("modeCustomColor", speedViewMode.modeCustomColor).apply();

        AppUtils.logDebug("SettingsFragment", "colorPre=" + initialColor);
        AppUtils.logDebug("SettingsFragment", "speedViewMode.modeColor=" + speedViewMode.modeColor);
        // colorChanged is true when the color differs from the one present when the view was
        // created, even if it was changed and then changed back in between.
        if (initialColor != speedViewMode.modeColor) {
            AppUtils.logDebug("SettingsFragment", "colorPre != speedViewMode.modeColor");
            speedViewMode.colorChanged = true;
        } else {
            speedViewMode.colorChanged = false;
        }

        // The dialChanged flag tracks whether the resolved dial theme differs from its value when
        // the view was created.
        final int dialTheme = speedViewMode.resolveDialTheme();
        if (initialDialTheme != dialTheme) {
            speedViewMode.dialChanged = true;
        } else {
            speedViewMode.dialChanged = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
