package app.color;

/**
 * Told the picker's colour when the OK button of the colour dialog is pressed.
 */
public interface ColorPickListener {
    void onColorPicked(int color);
}
