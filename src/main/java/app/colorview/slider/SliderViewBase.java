package app.colorview.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider of the colour picker: a bar drawn by the subclass (into {@link #bar}) and a
 * round thumb at {@link #currentValue} (0 at the left end, 1 at the right). Dragging moves the
 * thumb and reports the value through {@link #onValueChanged(float)}.
 */
public abstract class SliderViewBase extends View {
    /** Size in pixels of one square of the checkerboard behind translucent bars. */
    public int patternSize;
    public float currentValue = 1f;
    public boolean showBorder = true;
    public float handleRadius;
    public float barHeight;
    public Bitmap bar;
    public Canvas barCanvas;

    public SliderViewBase(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12f * density;
        barHeight = 6f * density;
        patternSize = Math.max(1, Math.round(2f * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (handleRadius * 2f + getPaddingTop() + getPaddingBottom() + 0.5f);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            initBuffers();
            updateBar();
        }
    }

    /**
     * Creates the bar bitmap: the width between the two thumb end positions, barHeight high.
     */
    public void initBuffers() {
        int barWidth = Math.max(1, (int) (getMeasuredWidth() - handleRadius * 2f));
        int height = Math.max(1, (int) barHeight);
        if (bar != null) {
            bar.recycle();
        }
        bar = Bitmap.createBitmap(barWidth, height, Bitmap.Config.ARGB_8888);
        barCanvas = new Canvas(bar);
    }

    /**
     * Redraws the bar bitmap with the subclass's drawBar.
     */
    public void updateBar() {
        if (bar == null) {
            return;
        }
        bar.eraseColor(Color.TRANSPARENT);
        drawBar(barCanvas);
        invalidate();
    }

    public abstract void drawBar(Canvas canvas);

    public abstract void drawThumb(Canvas canvas, float x, float y);

    public abstract void onValueChanged(float value);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bar == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawBitmap(bar, handleRadius, centerY - bar.getHeight() / 2f, null);
        drawThumb(canvas, handleRadius + currentValue * bar.getWidth(), centerY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bar == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float value = (event.getX() - handleRadius) / bar.getWidth();
                currentValue = Math.max(0f, Math.min(1f, value));
                onValueChanged(currentValue);
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            default:
                return true;
        }
    }
}
