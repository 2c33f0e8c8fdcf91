package app.common;

/**
 * Told by the colour picker view while the finger moves over the wheel.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
