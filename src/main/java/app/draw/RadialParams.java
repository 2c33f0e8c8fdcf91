package app.draw;

import android.graphics.Canvas;

/**
 * What a wheel renderer draws with: the canvas (the wheel is centred at half its width), the
 * number of rings, the radius of the outer ring, the dot radius, the gap kept around each dot,
 * and the lightness and alpha of the dots (0 to 1).
 */
public final class RadialParams {
    public Canvas canvas;
    public int count;
    public float maxRadius;
    public float dotRadius;
    public float padding;
    public float brightness;
    public float alpha;
}
