package app.ui;

/**
 * Listener a caller may hand to BackGroundView.setDrawListener; the view does not keep it.
 */
public interface DrawListener {
}
