/*
 * Animated check mark: a circle is swept from the top, then a tick is drawn inside it.
 * onSizeChanged fixes a square twice the radius wide around the centre. onDraw reads progress,
 * drawing a partial arc up to 1 and, above 1, a full circle plus a growing tick. startAnimation
 * runs a one-second linear animator from 0 to 2 whose updates go to an AnimUpdateListener.
 */
package luo.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import anim.AnimUpdateListener;

public class HookIcon extends View {

    public RectF arcBounds;
    public Paint paint;
    public int radius;
    public int startAngle;
    public int viewWidth, viewHeight;
    public ValueAnimator animator;
    public float progress, tickProgress;
    public final float TICK_THRESHOLD = 0.33f;

    public HookIcon(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final float scale = context.getResources().getDisplayMetrics().density;
        // The radius is 24 dp rounded to pixels; at density 2 it is 48 px.
        radius = (int) (24 * scale + 0.5f);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(0xff2acaff);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(7);
        startAngle = 270;
        animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(1000);
        animator.addUpdateListener(new AnimUpdateListener(2, this));
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onSizeChanged has built arcBounds.
        if (paint == null || arcBounds == null) return;
        canvas.save();
        if (progress > 1) {
            canvas.rotate(startAngle + 360, viewWidth / 2, viewHeight / 2);
            canvas.drawArc(arcBounds, 0, 360, false, paint);
        } else {
            final int angle = (int) (progress * 360);
            // The rotation and the start angle 360 - angle cancel, so the arc always begins at 270
            // degrees (the top) and sweeps clockwise. At progress 0.25 it runs from the top to the
            // right side.
            canvas.rotate(startAngle + angle, viewWidth / 2, viewHeight / 2);
            canvas.drawArc(arcBounds, 360 - angle, angle, false, paint);
        }
        canvas.restore();
        if (progress > 1) {
            tickProgress = progress - 1;
            final Path path = new Path();
            float tickStartX = (float) (viewWidth / 2 - radius * 0.53);
            float tickStartY = (float) (viewHeight / 2 + radius * 0.05);
            path.moveTo(tickStartX, tickStartY);
            float lineStep = (float) (radius * 0.35);
            float lineMax = lineStep * 2;
            // The first third of the tick phase draws the short stroke down and to the right; the
            // rest draws the long stroke up and to the right, at twice the short stroke's length.
            if (tickProgress < TICK_THRESHOLD) {
                float xx = tickProgress / TICK_THRESHOLD * lineStep;
                float yy = tickProgress / TICK_THRESHOLD * lineStep;
                path.lineTo(tickStartX + xx, tickStartY + yy);
                canvas.drawPath(path, paint);
            } else {
                float xx = lineStep;
                float yy = lineStep;
                path.lineTo(tickStartX + xx, tickStartY + yy);
                // With radius 48, lineStep is 16.8 and lineMax is 33.6. A tickProgress of 0.665
                // gives fraction 0.5, so the long stroke has reached 16.8 px on each axis.
                xx = (tickProgress - TICK_THRESHOLD) / (1 - TICK_THRESHOLD) * lineMax;
                yy = (tickProgress - TICK_THRESHOLD) / (1 - TICK_THRESHOLD) * lineMax;
                path.lineTo(tickStartX + lineStep + xx, tickStartY + lineStep - yy);
                canvas.drawPath(path, paint);
            }
        }
    }

    public final void startAnimation() {
        animator.start();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        arcBounds = new RectF();
        arcBounds.left = viewWidth / 2 - radius;
        arcBounds.top = viewHeight / 2 - radius;
        arcBounds.right = viewWidth / 2 + radius;
        arcBounds.bottom = viewHeight / 2 + radius;
    }

}
