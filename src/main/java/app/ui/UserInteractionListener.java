package app.ui;

/**
 * Told by MapContainerLayout when the user has held a touch on the map (longer than 200 ms).
 */
public interface UserInteractionListener {
    void onUserInteraction();
}
