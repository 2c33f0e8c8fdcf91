/*
 * Maps progress to a value from a table of evenly spaced samples. Values at or past 0 and 1 are
 * clamped, then the segment index and its 0–1 fraction go to a_2.a. Five entries give step 0.25,
 * and progress 0.6 gives position 2 with fraction 0.4.
 */
package anim.curve;

import android.view.animation.Interpolator;

import com.google.android.gms.measurement.internal.a_2;

public abstract class LookupInterpolator implements Interpolator {

    public final float[] table;
    public final float step;

    public LookupInterpolator(float[] table) {
        this.table = table;
        this.step = 1f / (table.length - 1);
    }

    @Override
    public final float getInterpolation(float progress) {
        if (progress >= 1f) {
            return 1f;
        } else if (progress <= 0f) {
            return 0f;
        }
        int position = Math.min((int)(progress * (table.length - 1)), table.length - 2);
        return a_2.a(
                table[position + 1], table[position], (progress - (position * step)) / step, table[position]
        );
    }
}
