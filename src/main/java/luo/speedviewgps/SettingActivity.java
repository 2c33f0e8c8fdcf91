/*
 * Builds the settings screen for units, vehicle type, GPS minimum distance, keep-screen-on, speed
 * limit and accent color, and writes each choice straight into the shared SpeedSettings object
 * held by App. onCreate snapshots the current settings, binds and paints every view, then routes
 * nearly all clicks through the single onClick switch. A color change fans out through
 * selectColorButton, which repaints every themed control. Unit and minimum-distance changes are
 * also passed to App at once, while the back key runs saveAndFinish, which calls settings.save()
 * and raises change flags by comparing against the onCreate snapshot.
 */
package luo.speedviewgps;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.e_2;

import luo.app.App;
import luo.customview.ButtonDrawables;
import luo.customview.ColorSelectButton;
import luo.customview.OnOffButton;
import luo.customview.SpeedLimitSeekBar;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	public static int noSelection = -1;

	// GPS min distance time
	private Button minDistanceButton;
	//speed settings
	private Button mphButton;
	private Button knotButton;
	private Button kmhButton;
	private LinearLayout firstColorRow;
	private LinearLayout secondColorRow;
	private LinearLayout.LayoutParams buttonLayoutParams;
	// car bike button
	private Button carButton;
	private Button bikeButton;
	// speed settings labels
	private TextView minDistanceLabel;
	private TextView screenOnLabel;
	private Button upgradeButton;
	private Button moreAppsButton;

	private OnOffButton speedLimitSwitch;
	private SpeedLimitSeekBar speedLimitSeekBar;
	private TextView speedLimitText;

	// button colors
	private int savedColor;
	/**
	 * Backgrounds for unselected options and pressed states, read once from resources in onCreate
	 * and reused by every background helper.
	 */
	private int unselectColor;
	private int pressColor;

	private TextView unitModeLabel;
	private TextView vehicleModeLabel;
	/**
	 * Together with savedColor, these snapshot the settings at onCreate; saveAndFinish compares
	 * color and the unit setting against them to set the change flags, so they must not be updated
	 * while the screen is open.
	 */
	private int savedUnitMode;
	private int savedVehicleMode;
	private int savedMinDistanceMode;

	private Typeface appTypeface;
	private Resources resources;
	private OnOffButton screenOnSwitch;
	/**
	 * Fetched from App on the first toggle of the screen-on switch, not in onCreate.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private ColorSelectButton colorButton0;
	private ColorSelectButton colorButton1;
	private ColorSelectButton colorButton2;
	private ColorSelectButton colorButton3;
	private ColorSelectButton colorButton4;
	private ColorSelectButton colorButton5;
	private ColorSelectButton colorButton6;
	private ColorSelectButton colorButton7;
	private ColorSelectButton colorButton8;
	private ColorSelectButton colorButton9;
	private ColorSelectButton colorButton10;
	private ColorSelectButton colorButton11;
	private ColorSelectButton colorButton12;
	private ColorSelectButton colorButton13;
	private ColorSelectButton colorButton14;
	private ColorSelectButton colorButton15;

	/**
	 * After the swap in onCreate, screenWidth always holds the shorter display side and
	 * screenHeight the longer, whatever the orientation at launch.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Color-swatch size and margin per orientation, computed once from the normalized screen sides
	 * so a rotation only switches between them.
	 */
	private float portraitButtonSize;
	private float landscapeButtonSize;
	private ColorSelectButton customColorButton;
	private TextView customColorText;
	/**
	 * Suffix shown after the speed-limit value; onCreate and the unit branches of onClick keep it
	 * in step with settings.unitMode.
	 */
	private String unitLabel = "km/h";

	private App app;
	private SpeedSettings settings;
	private Button aboutButton;
	private Button removeAdButton;
	private float portraitMargin;
	private float landscapeMargin;
	private ImageView downloadGameImage;

	private ImageView gamePicImage;
	/**
	 * The one swatch currently shown as selected; selectColor sets it in onCreate, and
	 * selectColorButton dereferences it, so it must be non-null before any color click.
	 */
	private ColorSelectButton selectedColorButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The settings object is shared through App, so edits made here are visible to the rest of
		// the app before save() runs.
		App app = (App) getApplication();
		this.app = app;
		SpeedSettings speedSettings = app.getSettings();
		this.settings = speedSettings;
		savedColor = speedSettings.color;
		savedVehicleMode = speedSettings.vehicleMode;
		savedUnitMode = speedSettings.unitMode;
		savedMinDistanceMode = speedSettings.getUnitSetting();

		appTypeface = app.getTypeface();
		resources = getResources();
		pressColor = resources.getColor(R.color.button_press);
		unselectColor = resources.getColor(R.color.button_unselect);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Normalizes to portrait sides, e.g. metrics of 1920x1080 become screenWidth 1080 and
		// screenHeight 1920, so the swatch sizes below do not depend on the orientation at launch.
		if (screenWidth > screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		setContentView(R.layout.activity_settings);
		screenOnLabel = (TextView) findViewById(R.id.screen_on);

		minDistanceLabel = (TextView) findViewById(R.id.min_distance);
		screenOnSwitch = (OnOffButton) findViewById(R.id.button_screen_on);

		minDistanceButton = (Button) findViewById(R.id.button_min_distance);

		unitModeLabel = (TextView) findViewById(R.id.unit_mode);
		vehicleModeLabel = (TextView) findViewById(R.id.vehicle_mode);

		mphButton = (Button) findViewById(R.id.button_mph);
		knotButton = (Button) findViewById(R.id.button_knot);
		kmhButton = (Button) findViewById(R.id.button_kmh);

		carButton = (Button) findViewById(R.id.button_car);
		bikeButton = (Button) findViewById(R.id.button_bike);

		speedLimitSwitch = (OnOffButton) findViewById(R.id.button_speed_limit_onoff);
		speedLimitSeekBar = (SpeedLimitSeekBar) findViewById(R.id.button_speed_limit_seekbar);
		speedLimitText = (TextView) findViewById(R.id.speed_limit_value);
		// Portrait fits four swatches in 90% of the short side, landscape eight in 95% of the long
		// side, each split 90% button and 5% margin per side. With 1080x1920: portrait 1080*0.9/4
		// = 243, button (int)218.7 = 218, margin (int)12.15 = 12, so 218 + 2*12 = 242 of 243;
		// landscape 1920*0.95/8 = 228, button 205, margin 11.
		portraitButtonSize = screenWidth * 0.9f / 4 * 0.9f;
		landscapeButtonSize = screenHeight * 0.95f / 8 * 0.9f;
		portraitMargin = screenWidth * 0.9f / 4 * 0.05f;
		landscapeMargin = screenHeight * 0.95f / 8 * 0.05f;
		buttonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		firstColorRow = (LinearLayout) findViewById(R.id.color_0_7_container);
		secondColorRow = (LinearLayout) findViewById(R.id.color_8_15_container);

		colorButton0 = (ColorSelectButton) findViewById(R.id.button_color_0);
		colorButton1 = (ColorSelectButton) findViewById(R.id.button_color_1);
		colorButton2 = (ColorSelectButton) findViewById(R.id.button_color_2);
		colorButton3 = (ColorSelectButton) findViewById(R.id.button_color_3);
		colorButton4 = (ColorSelectButton) findViewById(R.id.button_color_4);
		colorButton5 = (ColorSelectButton) findViewById(R.id.button_color_5);
		colorButton6 = (ColorSelectButton) findViewById(R.id.button_color_6);
		colorButton7 = (ColorSelectButton) findViewById(R.id.button_color_7);

		colorButton8 = (ColorSelectButton) findViewById(R.id.button_color_8);
		colorButton9 = (ColorSelectButton) findViewById(R.id.button_color_9);
		colorButton10 = (ColorSelectButton) findViewById(R.id.button_color_10);
		colorButton11 = (ColorSelectButton) findViewById(R.id.button_color_11);
		colorButton12 = (ColorSelectButton) findViewById(R.id.button_color_12);
		colorButton13 = (ColorSelectButton) findViewById(R.id.button_color_13);
		colorButton14 = (ColorSelectButton) findViewById(R.id.button_color_14);
		colorButton15 = (ColorSelectButton) findViewById(R.id.button_color_15);

		customColorButton = (ColorSelectButton) findViewById(R.id.button_color_custom);
		customColorText = (TextView) findViewById(R.id.textview_color_cusotm);

		removeAdButton = (Button) findViewById(R.id.remove_ad);
		moreAppsButton = (Button) findViewById(R.id.more_apps);
		upgradeButton = (Button) findViewById(R.id.upgrade_to_pro);
		aboutButton = (Button) findViewById(R.id.about);
		// Runs only after every color button and both rows have been found, because it sets their
		// layout params and orientation.
		applyOrientation(resources.getConfiguration().orientation);

		screenOnSwitch.setOnOff(settings.screenOn);
		minDistanceButton.setText(settings.getMinDistanceText(settings.minDistanceMode));
		speedLimitSwitch.setOnOff(settings.speedLimitOn);
		// Labels and text buttons get the app typeface only when the language code ends with "en";
		// the switches, unit buttons and speed-limit text below always get it.
		if (getResources().getConfiguration().locale.getLanguage().endsWith("en")) {
			screenOnLabel.setTypeface(appTypeface);
			minDistanceLabel.setTypeface(appTypeface);
			unitModeLabel.setTypeface(appTypeface);
			vehicleModeLabel.setTypeface(appTypeface);
			carButton.setTypeface(appTypeface);
			bikeButton.setTypeface(appTypeface);
			removeAdButton.setTypeface(appTypeface);
			moreAppsButton.setTypeface(appTypeface);
			upgradeButton.setTypeface(appTypeface);
			aboutButton.setTypeface(appTypeface);
			minDistanceButton.setTypeface(appTypeface);
		}
		screenOnSwitch.setTypeFace(appTypeface);
		mphButton.setTypeface(appTypeface);
		knotButton.setTypeface(appTypeface);
		kmhButton.setTypeface(appTypeface);
		speedLimitSwitch.setTypeFace(appTypeface);
		speedLimitText.setTypeface(appTypeface);

		speedLimitSeekBar.setColor(settings.color);
		
		setSwitchBackground(screenOnSwitch, savedColor);
		setButtonPressBackground(minDistanceButton, savedColor);
		setButtonPressBackground(removeAdButton, savedColor);
		setButtonPressBackground(upgradeButton, savedColor);
		setButtonPressBackground(moreAppsButton, savedColor);
		setButtonPressBackground(aboutButton, savedColor);
		setSwitchBackground(speedLimitSwitch, savedColor);
		
		// Must run before the click listeners are attached, since it sets selectedColorButton,
		// which selectColorButton reads.
		selectColor(savedColor);
		highlightUnitButtons(savedColor, savedUnitMode);
		highlightVehicleButtons(savedColor, savedVehicleMode);
		updateVehicleLabels(settings.unitMode);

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
		
		removeAdButton.setOnClickListener(this);
		moreAppsButton.setOnClickListener(this);
		upgradeButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);

		// Stores the new state, repaints the switch because its background depends on on/off, and
		// acquires or releases the wake lock to match.
		screenOnSwitch.setOnSwitchChangedListener(new OnOffButton.OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(boolean onOff) {
				settings.screenOn = onOff;
				setSwitchBackground(screenOnSwitch, settings.color);
				if (wakeLock == null)
					wakeLock = app.getWakeLock();
				if (onOff) {
					wakeLock.acquire();
				} else {
					wakeLock.release();
				}
			}
		});

		// Enabling the limit enables the seek bar and brightens its value text; disabling greys
		// both, using the same helper that onCreate calls for the initial state.
		speedLimitSwitch.setOnSwitchChangedListener(new OnOffButton.OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(boolean onOff) {
				settings.speedLimitOn = onOff;
				setSwitchBackground(speedLimitSwitch, settings.color);
				speedLimitSeekBar.setEnabled(onOff);
				setSpeedLimitTextEnabled(onOff);
			}
		});
		
		// Maps unitMode to the label: 1 gives km/h, 2 gives mph, and any other value falls through
		// to knot.
		if (settings.unitMode == 1) {
			unitLabel = "km/h";
		} else if (settings.unitMode == 2)
			unitLabel = "mph";
		else
			unitLabel = "knot";

		// The value is stored as a float but shown truncated, e.g. 87.6 is displayed as "87 km/h".
		speedLimitSeekBar.setValueChangedListener(new SpeedLimitSeekBar.ValueChangedListener() {
			@Override
			public void onValueChanged(float value) {
				settings.speedLimit = value;
				speedLimitText.setText(((int) value) + " " + unitLabel);
			}
		});
		
		// The range is applied before the enabled state so the bar opens on the saved limit within
		// the bounds for the current vehicle and unit.
		applySpeedLimitRange(settings.speedLimit);
		speedLimitSeekBar.setEnabled(settings.speedLimitOn);
		setSpeedLimitTextEnabled(settings.speedLimitOn);

		downloadGameImage = (ImageView) findViewById(R.id.download_game);
		downloadGameImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGamePage();
			}
		});
		gamePicImage = (ImageView) findViewById(R.id.game_pic);
		gamePicImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGamePage();
			}
		});
	}

	/**
	 * Both game images share this handler, which opens a fixed web page through an ACTION_VIEW
	 * intent.
	 */
	private void openGamePage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=luo.cookieblastmania"));
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the remove-ad button on every resume, so it never stays visible after returning to
		// this screen.
		removeAdButton.setVisibility(View.GONE);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Each of the sixteen swatches and the custom swatch is recycled before super.onDestroy.
		colorButton0.recycle();
		colorButton1.recycle();
		colorButton2.recycle();
		colorButton3.recycle();
		colorButton4.recycle();
		colorButton5.recycle();
		colorButton6.recycle();
		colorButton7.recycle();

		colorButton8.recycle();
		colorButton9.recycle();
		colorButton10.recycle();
		colorButton11.recycle();
		colorButton12.recycle();
		colorButton13.recycle();
		colorButton14.recycle();
		colorButton15.recycle();

		customColorButton.recycle();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes through saveAndFinish so the settings are saved and the change
		// flags set; Menu is consumed and ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndFinish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * White text when the speed limit is on, the unselected color when it is off.
	 */
	private void setSpeedLimitTextEnabled(boolean onOff) {
		if (onOff) {
			speedLimitText.setTextColor(resources.getColor(R.color.white));
		} else {
			speedLimitText.setTextColor(resources.getColor(R.color.button_unselect));
		}
	}

	/**
	 * colorChanged is true only if the final color differs from savedColor; unitSettingChanged
	 * compares getUnitSetting() against the value snapshotted in onCreate, so toggling away and
	 * back again leaves both flags false.
	 */
	private void saveAndFinish() {
		settings.save();
		if (savedColor != settings.color)
			settings.colorChanged = true;
		else
			settings.colorChanged = false;
		if (savedMinDistanceMode != settings.getUnitSetting())
			settings.unitSettingChanged = true;
		else
			settings.unitSettingChanged = false;
		finish();

	}

	/**
	 * The button background is combined from one drawable built with colorUp and one built with
	 * colorDown; every themed control gets its background through this method.
	 */
	private void setButtonBackground(Button button, int colorUp, int colorDown) {
		button.setBackgroundDrawable(ButtonDrawables.combineDrawables(ButtonDrawables.createDrawable(0, colorUp),
				ButtonDrawables.createDrawable(0, colorDown)));
	}
	
	/**
	 * An on switch uses the given theme color and an off switch the unselected color, with the
	 * pressed color in both cases; callers must run it again after the state or the theme color
	 * changes.
	 */
	private void setSwitchBackground(OnOffButton button, int colorUp) {
		if (button.getOnOff())
			setButtonBackground(button, colorUp, pressColor);
		else
			setButtonBackground(button, unselectColor, pressColor);
	}
	
	private void setButtonPressBackground(Button button, int colorUp) {
		// Reads button_press from resources again, the same resource that fills pressColor in
		// onCreate.
		setButtonBackground(button, colorUp, resources.getColor(R.color.button_press));
	}
	
	/**
	 * Always refreshes the custom swatch and its hex label from settings.customColor, then marks
	 * the swatch whose fixed color equals the given color.
	 */
	private void selectColor(int color) {
		customColorButton.setColor(settings.customColor);
		customColorText.setTextColor(settings.customColor);
		// Integer.toHexString gives the unpadded two's-complement hex, and upper-casing the whole
		// string also turns the prefix into "0X", e.g. 0xFF123456 becomes "0XFF123456".
		customColorText.setText(("0x" + Integer.toHexString(settings.customColor)).toUpperCase());
		
		// Each case constant is matched to one of the sixteen fixed swatches in order; an exact
		// int match is required, so a color that differs in any bit, alpha included, is not
		// matched.
		switch (color) {
		case 0xFF841E12:
			colorButton0.setSelected(true);
			selectedColorButton = colorButton0;
			break;
		case 0xFF5BC5FF:
			colorButton1.setSelected(true);
			selectedColorButton = colorButton1;
			break;
		case 0xFF9DEB01:
			colorButton2.setSelected(true);
			selectedColorButton = colorButton2;
			break;
		case 0xFFFF5100:
			colorButton3.setSelected(true);
			selectedColorButton = colorButton3;
			break;
		case 0xFFFF1B96:
			colorButton4.setSelected(true);
			selectedColorButton = colorButton4;
			break;
		case 0xFFF9F08B:
			colorButton5.setSelected(true);
			selectedColorButton = colorButton5;
			break;
		case 0xFF005AF8:
			colorButton6.setSelected(true);
			selectedColorButton = colorButton6;
			break;
		case 0xFF7D2282:
			colorButton7.setSelected(true);
			selectedColorButton = colorButton7;
			break;
		case 0xFFFF5333:
			colorButton8.setSelected(true);
			selectedColorButton = colorButton8;
			break;
		case 0xFF116626:
			colorButton9.setSelected(true);
			selectedColorButton = colorButton9;
			break;
		case 0xFF5800B1:
			colorButton10.setSelected(true);
			selectedColorButton = colorButton10;
			break;
		case 0xFFFF0000:
			colorButton11.setSelected(true);
			selectedColorButton = colorButton11;
			break;
		case 0xFF00FFFF:
			colorButton12.setSelected(true);
			selectedColorButton = colorButton12;
			break;
		case 0xFFFF2B7A:
			colorButton13.setSelected(true);
			selectedColorButton = colorButton13;
			break;
		case 0xFFE3FF20:
			colorButton14.setSelected(true);
			selectedColorButton = colorButton14;
			break;
		case 0xFF42FF2B:
			colorButton15.setSelected(true);
			selectedColorButton = colorButton15;
			break;
		// Any color not among the sixteen constants is treated as the custom color and selects the
		// custom swatch.
		default:
			customColorButton.setColor(settings.customColor);
			customColorButton.setSelected(true);
			selectedColorButton = customColorButton;
			break;
		}
	}

	// unit modes: 1 = km/h, 2 = mph, 3 = knot
	private void highlightUnitButtons(int color, int unitMode) {
		// A unitMode outside 1 to 3 matches no case and leaves all three unit buttons with their
		// current backgrounds.
		switch (unitMode) {
		case 1:
			highlightKmh(color);
			break;
		case 2:
			highlightMph(color);
			break;
		case 3:
			highlightKnot(color);
			break;
		}
	}

	private void updateVehicleLabels(int unitMode) {
		// Knot mode relabels the two vehicle buttons with the boat strings; every other unit mode
		// uses the car and bicycle strings.
		if (unitMode == 3) {
			carButton.setText(resources.getString(R.string.speedometer_type_racing_boat));
			bikeButton.setText(resources.getString(R.string.speedometer_type_sail_boat));
		} else {
			carButton.setText(resources.getString(R.string.speedometer_type_car));
			bikeButton.setText(resources.getString(R.string.speedometer_type_bicycle));
		}
	}
	
	// vehicle modes: 1 = bicycle, 2 = car
	private void highlightVehicleButtons(int color, int vehicleMode) {
		// A vehicleMode other than 1 or 2 leaves both vehicle buttons unchanged.
		switch (vehicleMode) {
		case 1:
			highlightBike(color);
			break;
		case 2:
			highlightCar(color);
			break;
		}
	}

	/**
	 * Each highlight method paints exactly one button of its group with the theme color and the
	 * others with the unselected color, so only one option looks active.
	 */
	private void highlightMph(int color) {
		setButtonBackground(mphButton, color, pressColor);
		setButtonBackground(knotButton, unselectColor, pressColor);
		setButtonBackground(kmhButton, unselectColor, pressColor);
	}

	private void highlightKnot(int color) {
		setButtonBackground(mphButton, unselectColor, pressColor);
		setButtonBackground(knotButton, color, pressColor);
		setButtonBackground(kmhButton, unselectColor, pressColor);
	}

	private void highlightKmh(int color) {
		setButtonBackground(mphButton, unselectColor, pressColor);
		setButtonBackground(knotButton, unselectColor, pressColor);
		setButtonBackground(kmhButton, color, pressColor);
	}

	/**
	 * Same rule as the unit buttons, for the two vehicle buttons.
	 */
	private void highlightCar(int color) {
		setButtonBackground(carButton, color, pressColor);
		setButtonBackground(bikeButton, unselectColor, pressColor);
	}

	private void highlightBike(int color) {
		setButtonBackground(bikeButton, color, pressColor);
		setButtonBackground(carButton, unselectColor, pressColor);
	}

	/**
	 * All sixteen swatches receive the same LayoutParams instance, so later edits to
	 * buttonLayoutParams apply to each of them.
	 */
	private void applyColorButtonParams(LinearLayout.LayoutParams params) {
		colorButton0.setLayoutParams(params);
		colorButton1.setLayoutParams(params);
		colorButton2.setLayoutParams(params);
		colorButton3.setLayoutParams(params);
		colorButton4.setLayoutParams(params);
		colorButton5.setLayoutParams(params);
		colorButton6.setLayoutParams(params);
		colorButton7.setLayoutParams(params);

		colorButton8.setLayoutParams(params);
		colorButton9.setLayoutParams(params);
		colorButton10.setLayoutParams(params);
		colorButton11.setLayoutParams(params);
		colorButton12.setLayoutParams(params);
		colorButton13.setLayoutParams(params);
		colorButton14.setLayoutParams(params);
		colorButton15.setLayoutParams(params);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        // Re-lays out the color grid after a rotation; the view fields survive because the
        // configuration change is delivered to this method.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        applyOrientation(resources.getConfiguration().orientation);
    }

	private void applyOrientation(int orientation) {
		// Portrait stacks each row's swatches vertically at the portrait size, landscape lays them
		// horizontally at the landscape size; any other orientation value changes nothing.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			firstColorRow.setOrientation(LinearLayout.VERTICAL);
			secondColorRow.setOrientation(LinearLayout.VERTICAL);

			buttonLayoutParams.width = (int) portraitButtonSize;
			buttonLayoutParams.height = (int) portraitButtonSize;
			customColorButton.setLayoutParams(buttonLayoutParams);
			buttonLayoutParams.setMargins((int) portraitMargin, (int) portraitMargin, (int) portraitMargin, (int) portraitMargin);
			applyColorButtonParams(buttonLayoutParams);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			firstColorRow.setOrientation(LinearLayout.HORIZONTAL);
			secondColorRow.setOrientation(LinearLayout.HORIZONTAL);

			buttonLayoutParams.width = (int) landscapeButtonSize;
			buttonLayoutParams.height = (int) landscapeButtonSize;
			customColorButton.setLayoutParams(buttonLayoutParams);
			buttonLayoutParams.setMargins((int) landscapeMargin, (int) landscapeMargin, (int) landscapeMargin, (int) landscapeMargin);
			applyColorButtonParams(buttonLayoutParams);
		}
	}

	/**
	 * Writes the swatch's color into settings.color, and also into settings.customColor when it is
	 * the custom swatch, then moves the selection mark and repaints every themed control, the seek
	 * bar and the highlighted unit and vehicle buttons with the new color.
	 */
	private void selectColorButton(ColorSelectButton selectButton) {
		int selectedColor = selectButton.getColor();
		if (selectButton == customColorButton) {
			
			settings.customColor = selectedColor;
		}
		settings.color = selectedColor;
		// The old selection is cleared before the field is replaced, so only one swatch stays
		// selected, including when the same swatch is picked again.
		selectedColorButton.setSelected(false);
		selectedColorButton = selectButton;
		selectedColorButton.setSelected(true);
		setSwitchBackground(screenOnSwitch, settings.color);
		setButtonPressBackground(minDistanceButton, settings.color);
		setButtonPressBackground(removeAdButton, settings.color);
		setButtonPressBackground(moreAppsButton, settings.color);
		setButtonPressBackground(upgradeButton, settings.color);
		setButtonPressBackground(aboutButton, settings.color);
		setSwitchBackground(speedLimitSwitch, settings.color);
		speedLimitSeekBar.setColor(settings.color);
		highlightUnitButtons(settings.color, settings.unitMode);
		highlightVehicleButtons(settings.color, settings.vehicleMode);
	}

	/**
	 * Applies a bounded range to the speed limit seek bar. Min and max depend on
	 * vehicle type (car/bike) and unit mode (km/h, mph, knot).
	 */
	private void applySpeedLimitRange(float currentValue) {
		// vehicleMode 2 uses the car bounds and every other value the bicycle bounds, e.g. car in
		// mph gives 10 to 160 and bicycle in knots 6 to 39; a unitMode outside 1 to 3 leaves the
		// range untouched.
		if (settings.vehicleMode == 2) {
			switch (settings.unitMode) {
			case 1:
				speedLimitSeekBar.setRange(20f, 260f, currentValue);
				break;
			case 2:
				speedLimitSeekBar.setRange(10f, 160f, currentValue);
				break;
			case 3:
				speedLimitSeekBar.setRange(12f, 96f, currentValue);
				break;
			}
		} else {
			switch (settings.unitMode) {
			case 1:
				speedLimitSeekBar.setRange(10f, 80f, currentValue);
				break;
			case 2:
				speedLimitSeekBar.setRange(8f, 52f, currentValue);
				break;
			case 3:
				speedLimitSeekBar.setRange(6f, 39f, currentValue);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; every view registered with this listener in onCreate has a case
		// here.
		switch (v.getId()) {
		case R.id.button_mph:
			// Each unit branch runs only on a real change, so tapping the active unit does not
			// save or reset anything.
			if (settings.unitMode != 2) {
				highlightMph(settings.color);
				settings.unitMode = 2;
				app.saveUnit(settings.unitMode);
				settings.unitIndex = 4;
				unitLabel = "mph";
				updateVehicleLabels(settings.unitMode);
				// The current seek-bar value is passed on unchanged and is not converted between
				// units, e.g. 120 km/h becomes 120 as the starting value in the mph range of 10 to
				// 160.
				applySpeedLimitRange(speedLimitSeekBar.getCurrentValue());
			}
			break;
		case R.id.button_knot:
			if (settings.unitMode != 3) {
				highlightKnot(settings.color);
				settings.unitMode = 3;
				app.saveUnit(settings.unitMode);
				unitLabel = "knot";
				updateVehicleLabels(settings.unitMode);
				applySpeedLimitRange(speedLimitSeekBar.getCurrentValue());
			}
			break;
		case R.id.button_kmh:
			if (settings.unitMode != 1) {
				highlightKmh(settings.color);
				settings.unitMode = 1;
				app.saveUnit(settings.unitMode);
				settings.unitIndex = 5;
				unitLabel = "km/h";
				updateVehicleLabels(settings.unitMode);
				applySpeedLimitRange(speedLimitSeekBar.getCurrentValue());
			}
			break;
		// Switching vehicle only repaints the pair and reapplies the range; the unit label is
		// unaffected.
		case R.id.button_car:
			if (settings.vehicleMode != 2) {
				highlightCar(settings.color);
				settings.vehicleMode = 2;
				applySpeedLimitRange(speedLimitSeekBar.getCurrentValue());
			}
			break;
		case R.id.button_bike:
			if (settings.vehicleMode != 1) {
				highlightBike(settings.color);
				settings.vehicleMode = 1;
				applySpeedLimitRange(speedLimitSeekBar.getCurrentValue());
			}
			break;
		case R.id.button_min_distance:
			// Cycles the mode through 0 to 6 and wraps, e.g. 6 becomes (6 + 1) % 7 = 0; the
			// matching value is saved through App at once and the button text updated.
			settings.minDistanceMode = (settings.minDistanceMode + 1) % 7;
			app.saveMinDistance((double) settings.getMinDistanceValue(settings.minDistanceMode));
			minDistanceButton.setText(settings.getMinDistanceText(settings.minDistanceMode));
			break;
		case R.id.button_color_0:
			selectColorButton(colorButton0);
			break;
		case R.id.button_color_1:
			selectColorButton(colorButton1);
			break;
		case R.id.button_color_2:
			selectColorButton(colorButton2);
			break;
		case R.id.button_color_3:
			selectColorButton(colorButton3);
			break;
		case R.id.button_color_4:
			selectColorButton(colorButton4);
			break;
		case R.id.button_color_5:
			selectColorButton(colorButton5);
			break;
		case R.id.button_color_6:
			selectColorButton(colorButton6);
			break;
		case R.id.button_color_7:
			selectColorButton(colorButton7);
			break;
		case R.id.button_color_8:
			selectColorButton(colorButton8);
			break;
		case R.id.button_color_9:
			selectColorButton(colorButton9);
			break;
		case R.id.button_color_10:
			selectColorButton(colorButton10);
			break;
		case R.id.button_color_11:
			selectColorButton(colorButton11);
			break;
		case R.id.button_color_12:
			selectColorButton(colorButton12);
			break;
		case R.id.button_color_13:
			selectColorButton(colorButton13);
			break;
		case R.id.button_color_14:
			selectColorButton(colorButton14);
			break;
		case R.id.button_color_15:
			selectColorButton(colorButton15);
			break;
		case R.id.textview_color_cusotm:
		case R.id.button_color_custom:
			// The previous selection and custom color are captured before the picker is built so
			// the cancel callback can restore them.
			final ColorSelectButton currentButtonColor = selectedColorButton;
			final int preColorCustom = settings.customColor;
			com.c.a.a.b_2.a(this)
					.a(R.string.color)
					.b(preColorCustom)
					.a(com.c.a.c_2.a_2.FLOWER)
					.c(12)
					.a((e_2) color -> {
					})
					.a(android.R.string.ok, (dialog, which, allColors) -> {
						(System.out).println("currentButtonColor=" + selectedColorButton.toString());
						(System.out).println("buttonColorCustom=" + customColorButton.toString());
						(System.out).println("preColorCustom=0x" + Integer.toHexString(preColorCustom).toUpperCase());
						(System.out).println("selectedColor=0x" + Integer.toHexString(which).toUpperCase());
						// The callback paired with the OK label prints diagnostics, then selects
						// the custom swatch only if another swatch is selected and the value
						// received equals the custom color from before the picker opened.
						if (selectedColorButton != customColorButton && preColorCustom == which) {
							selectColorButton(customColorButton);
						}
					})
					.a(android.R.string.cancel, (dialog, which) -> {
						// Restores the custom swatch and its hex label to the earlier custom
						// color, then reselects the earlier swatch, which writes its color back
						// into settings.color.
						customColorButton.setColor(preColorCustom);
						customColorText.setTextColor(preColorCustom);
						customColorText.setText(("0x" + Integer.toHexString(preColorCustom)).toUpperCase());
						selectColorButton(currentButtonColor);
					})
					.a((com.c.a.d_2) color -> {
						// The last callback shows the given color on the custom swatch and label
						// and selects that swatch, which writes it into both settings.customColor
						// and settings.color.
						customColorButton.setColor(color);
						customColorText.setTextColor(color);
						customColorText.setText(("0x" + Integer.toHexString(color)).toUpperCase());
						selectColorButton(customColorButton);
					})
					.a().show();
			break;
		case R.id.upgrade_to_pro:
			// The upgrade, more-apps and about buttons each hand off to AppNavigator and change no
			// settings here.
			AppNavigator.openUpgrade(this);
			break;
		case R.id.remove_ad:
			break;
		case R.id.more_apps:
			AppNavigator.openMoreApps(this);
			break;
		case R.id.about:
			AppNavigator.openAbout(this, true);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
