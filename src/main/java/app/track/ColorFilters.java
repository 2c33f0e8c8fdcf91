/*
 * Builds a blend-mode color filter from a fully transparent color and the given mode.
 */
package app.track;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;

public abstract class ColorFilters {

    public static BlendModeColorFilter createBlendFilter (BlendMode aMode) {
        return new BlendModeColorFilter(Color.TRANSPARENT, aMode);
    }
}
