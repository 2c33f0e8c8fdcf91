package font;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a font resource (res/font) as a Typeface.
 */
public final class FontLoader {

    public static Typeface loadFont(int fontRes, Context context) {
        return ResourcesCompat.getFont(context, fontRes);
    }
}
