/*
 * Holds a point's position with an HSV color and its packed ARGB equivalent, kept in step by
 * setHsv.
 */
package app.common;

import android.graphics.Color;

public final class HsvPoint {
    public final float[] hsv;
    public float xPos;
    public float yPos;
    public float[] cachedHsv;
    public int color;

    public HsvPoint(float initialXPos, float initialYPos, float[] initialHsv) {
        this.hsv = new float[3];
        setHsv(initialXPos, initialYPos, initialHsv);
    }

    /**
     * Returns hue and saturation with the given value in one array reused by every call, so a
     * later call overwrites what an earlier one returned.
     */
    public final float[] withValue(float newValue) {
        if (this.cachedHsv == null) {
            this.cachedHsv = hsv.clone();
        }
        cachedHsv[0] = hsv[0];
        cachedHsv[1] = hsv[1];
        cachedHsv[2] = newValue;
        return cachedHsv;
    }

    /**
     * Copies the first three entries of newHsv, so the caller's array may change later, and
     * recomputes color from them.
     */
    public final void setHsv(float x, float y, float[] newHsv) {
        xPos = x;
        yPos = y;
        hsv[0] = newHsv[0];
        hsv[1] = newHsv[1];
        hsv[2] = newHsv[2];
        color = Color.HSVToColor(hsv);
    }
}
