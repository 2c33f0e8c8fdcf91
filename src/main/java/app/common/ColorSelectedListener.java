package app.common;

/**
 * Told by the colour picker view when a colour is chosen: the finger lifts from the wheel or a
 * slider is moved.
 */
public interface ColorSelectedListener {
    void onColorSelected(int color);
}
