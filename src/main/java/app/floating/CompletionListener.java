package app.floating;

/**
 * Told by the size and opacity dialogs when the stored value changed, so the setup screen can
 * show the new percent.
 */
public interface CompletionListener {
    void refreshPercent();
}
