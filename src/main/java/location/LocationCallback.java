package location;

/**
 * Results of the location permission check on the main screen (alert.AlertBuilder), and the
 * buttons of AppHelper's permission dialog (onConfirm = grant, onCancel).
 */
public interface LocationCallback {
    /** Fine or coarse location, and from Android 10 background location, are granted. */
    void onPermissionGranted();

    /** Foreground location is granted, background location (Android 10 and later) is not. */
    void onBackgroundLocationRequired();

    /** Neither fine nor coarse location is granted. */
    void onPermissionDenied();

    void onCancel();

    void onConfirm();
}
