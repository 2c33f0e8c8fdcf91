package app.ui;

/**
 * Told when the value of a SpeedLimitSeekBar changes. The seek bar casts it to
 * SettingsSignInListener and calls onSpeedChanged(float).
 */
public interface SpeedLimitListener {
}
