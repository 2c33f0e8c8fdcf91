package anim.curve;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {

    public final float[] table;
    public final float step;

    public LookupInterpolator(float[] table) {
        this.table = table;
        this.step = 1f / (table.length - 1);
    }

    @Override
    public final float getInterpolation(float progress) {
        // Progress outside (0, 1) returns the end value without reading the table. The table needs
        // at least two entries for step to be finite.
        if (progress >= 1f) {
            return 1f;
        } else if (progress <= 0f) {
            return 0f;
        }
        // Clamping to length - 2 keeps position + 1 inside the table at the top end. Example: 11
        // entries give step 0.1, and progress 0.95 gives position 9 and fraction 0.5.
        int position = Math.min((int)(progress * (table.length - 1)), table.length - 2);
        float fraction = (progress - (position * step)) / step;
        return table[position] + (table[position + 1] - table[position]) * fraction;
    }

    /**
     * Samples the cubic Bezier curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2)
     * at {@code size} evenly spaced x values, giving the y table for a subclass.
     */
    public static float[] bezierTable(float x1, float y1, float x2, float y2, int size) {
        float[] values = new float[size];
        for (int i = 0; i < size; i++) {
            float x = i / (float) (size - 1);
            // Solve x(t) = x by bisection; x(t) rises monotonically for control x in [0, 1].
            float low = 0f;
            float high = 1f;
            float t = x;
            for (int k = 0; k < 30; k++) {
                t = (low + high) / 2f;
                if (bezier(t, x1, x2) < x) {
                    low = t;
                } else {
                    high = t;
                }
            }
            values[i] = bezier(t, y1, y2);
        }
        values[0] = 0f;
        values[size - 1] = 1f;
        return values;
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
