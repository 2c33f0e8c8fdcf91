package app.draw;

import java.util.ArrayList;
import java.util.List;

import app.common.HsvPoint;

/**
 * Draws the dots of a colour wheel with the current {@link #params} and records each dot's
 * position and colour in {@link #points}, which the picker view searches on touch.
 */
public abstract class ColorWheelRenderer {
    public RadialParams params = new RadialParams();
    public List<HsvPoint> points = new ArrayList<>();

    public abstract void draw();
}
