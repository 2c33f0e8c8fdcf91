package app.settings;

/**
 * Told when a dialog has changed a setting (settings.SettingsChangeListener is this interface
 * under another name). The About dialog of the settings screen keeps one as its settingListener.
 */
public interface SettingsChangeListener {
    void onSettingsChanged();

    void onSyncFinished();

    void onSyncIdle();
}
