/*
 * Draws indicatorCount dots in one row, centred horizontally and vertically. Each setter stores
 * its value and calls invalidate, so onDraw redraws.
 */
package luo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a pager, one per page; the dot of the current page is drawn opaque.
 */
public class PageIndicatorView extends View {
    public final Paint paint;
    public final float radius;
    public int indicatorCount;
    public int curIndicatorIndex;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp dots, 8 dp apart
        radius = 4 * context.getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff2acaff);
    }

    public final void setIndicatorCount(int count) {
        indicatorCount = count;
        invalidate();
    }

    public final void setCurIndicatorIndex(int index) {
        curIndicatorIndex = index;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = radius * 4;
        // The first dot is placed so the whole row is centred. Example: with density 1, width 200
        // and 3 dots, step is 16, x is 84 and the dots fall at 84, 100 and 116. With a count of 0
        // nothing is drawn.
        float x = getWidth() / 2f - step * (indicatorCount - 1) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < indicatorCount; i++) {
            // If curIndicatorIndex is out of range, every dot is drawn faint.
            paint.setAlpha(i == curIndicatorIndex ? 255 : 80);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }
}
