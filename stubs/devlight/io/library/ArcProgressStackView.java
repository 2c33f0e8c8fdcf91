/* Stand-in for devlight's ArcProgressStackView (not served): a small View that draws each of its
 * models (arc.ArcModel) as an arc, the track in the model's bgColor and the progress part in its
 * color, the arcs stacked inward from the view's edge, and animates progress changes. Only the
 * members the app calls are here. */
package devlight.io.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import arc.ArcModel;

public class ArcProgressStackView extends View {
    /** The arcs open at the bottom: they start at 135 degrees and run 270 degrees clockwise. */
    public static final float START_ANGLE = 135.0f;
    public static final float SWEEP_ANGLE = 270.0f;
    /** Width of one arc as a fraction of the view's smaller side. */
    public static final float DRAW_WIDTH_FRACTION = 0.1f;

    private ArrayList<ArcModel> models = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private Interpolator interpolator = new LinearInterpolator();
    private int textColor;
    private final boolean animated = true;
    private final long animationDuration = 350L;
    /** Progress each arc is animated from; the animated fraction moves it to the model's value. */
    private float[] fromProgress = new float[0];
    private float fraction = 1.0f;

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        progressAnimator.addUpdateListener(animation -> {
            fraction = (Float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setModels(ArrayList<ArcModel> models) {
        this.models = models;
        progressAnimator.cancel();
        fromProgress = new float[this.models.size()];
        for (int i = 0; i < fromProgress.length; i++) {
            fromProgress[i] = this.models.get(i).progress;
        }
        fraction = 1.0f;
        invalidate();
    }

    public ArrayList<ArcModel> getModels() {
        return models;
    }

    /** Animates every arc from the progress it shows now to its model's progress. */
    public void animateProgress() {
        float[] from = new float[models.size()];
        for (int i = 0; i < from.length; i++) {
            from[i] = shownProgress(i);
        }
        progressAnimator.cancel();
        fromProgress = from;
        fraction = 0.0f;
        progressAnimator.setDuration(animationDuration);
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.start();
    }

    private float shownProgress(int index) {
        float target = models.get(index).progress;
        if (index >= fromProgress.length) {
            return target;
        }
        return fromProgress[index] + (target - fromProgress[index]) * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (side <= 0 || models.isEmpty()) {
            return;
        }
        float drawWidth = side * DRAW_WIDTH_FRACTION;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
        paint.setStrokeWidth(drawWidth);
        for (int i = 0; i < models.size(); i++) {
            ArcModel model = models.get(i);
            // Each further model sits one arc width (plus a small gap) inside the previous one.
            float radius = side / 2.0f - drawWidth * (0.5f + i * 1.25f);
            if (radius <= 0) {
                break;
            }
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setColor(model.bgColor);
            canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, paint);
            float progress = Math.max(0.0f, Math.min(100.0f, shownProgress(i)));
            if (progress > 0.0f) {
                paint.setColor(model.color);
                canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * progress / 100.0f, false, paint);
            }
        }
    }
}
