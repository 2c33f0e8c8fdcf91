package app.common;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Paint builder of the colour picker: holds a new anti-aliased Paint; the setters return the
 * holder so they can be chained.
 */
public final class PaintHolder {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final PaintHolder color(int color) {
        paint.setColor(color);
        return this;
    }

    public final PaintHolder xPerMode(PorterDuff.Mode mode) {
        paint.setXfermode(new PorterDuffXfermode(mode));
        return this;
    }
}
