package app.ui;

/**
 * Told when an OnOffButton is switched. The switch casts it to SettingsSignInListener and calls
 * onSpeedAlertChanged(boolean), which is the speed-alert switch of the settings screen.
 */
public interface OnSwitchChangedListener {
}
