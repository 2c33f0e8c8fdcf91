/*
 * Turns touches on a square bitmap of colour dots into a selected colour and reports it. drawWheel
 * sets the renderer's parameters from the bitmap size, density, lightness and alpha, and the
 * renderer draws the dots and holds their points. Touches and colour lookups search those points
 * by distance. getSelectedColor builds the colour from the current dot at the view's lightness and
 * alpha, and initialColor mirrors it so a redraw can find the dot again. Change listeners hear
 * every move; select listeners hear a lift, a slider change or setSelectedColor.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.colorview.slider.AlphaSliderView;
import app.colorview.slider.LightnessSliderView;
import app.draw.ColorWheelRenderer;
import app.draw.RadialParams;

/**
 * Colour wheel of the colour dialog: the renderer draws rings of colour dots (hue by angle,
 * saturation by distance from the centre) at the current lightness and alpha; touching a dot
 * selects it. The lightness and alpha sliders, when the dialog shows them, follow the selection
 * and change it.
 */
public class ColorPickerView extends View {
    /**
     * Called on each down or move that lands on a dot, with the new colour.
     */
    public final List<ColorChangeListener> changeListeners = new ArrayList<>();
    public final List<ColorSelectedListener> selectListeners = new ArrayList<>();
    public ColorWheelRenderer renderer;
    /**
     * Number of rings passed to the renderer; drawWheel divides by density - 1 for the dot radius,
     * so only values above 1 give finite sizes.
     */
    public int density = 10;
    /**
     * Both in 0..1: lightness is the HSV value the dots are drawn with, and getSelectedColor
     * scales alpha to 0..255.
     */
    public float lightness = 1f;
    public float alpha = 1f;
    /** The colour whose dot is marked when the wheel is drawn anew. */
    public int initialColor = Color.WHITE;
    /**
     * Dot chosen from renderer.points; while it is null, getSelectedColor falls back to
     * initialColor.
     */
    public HsvPoint currentPoint;
    /**
     * Square ARGB bitmap of side min(width, height), rebuilt on each size change; until the first
     * non-zero size it is null, and drawing and touch do nothing.
     */
    public Bitmap wheel;
    public Canvas wheelCanvas;
    public LightnessSliderView lightnessSlider;
    public AlphaSliderView alphaSlider;
    public boolean showBorder = true;
    public final Paint selectorStroke;
    public final Paint selectorFill = AppUtils.newPaint().paint;

    public ColorPickerView(Context context) {
        super(context);
        PaintHolder stroke = AppUtils.newPaint().color(Color.WHITE);
        stroke.paint.setStyle(Paint.Style.STROKE);
        // Border 2 dp wide: on a display density of 2.0 it is 4 px.
        stroke.paint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        selectorStroke = stroke.paint;
    }

    public void setRenderer(ColorWheelRenderer renderer) {
        this.renderer = renderer;
        currentPoint = null;
        drawWheel();
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        if (renderer != null) {
            renderer.points.clear();
        }
        currentPoint = null;
        drawWheel();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the width decides, unless the height is bounded smaller.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // e.g. width 600 with an at-most height of 400 measures 600 x 400; onSizeChanged then
        // makes a 400 px bitmap, which onDraw centres 100 px from the left.
        int size = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        // The old bitmap is recycled before it is replaced, so its pixel memory is released at
        // once.
        if (wheel != null) {
            wheel.recycle();
        }
        wheel = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        wheelCanvas = new Canvas(wheel);
        // Old dot positions belong to the previous size, so they are dropped and drawWheel finds
        // the selection again from initialColor.
        if (renderer != null) {
            renderer.points.clear();
        }
        currentPoint = null;
        drawWheel();
    }

    /**
     * Draws the dots into the wheel bitmap with the current lightness and alpha and, when no dot
     * is selected yet, selects the one nearest to initialColor.
     */
    public void drawWheel() {
        if (renderer == null || wheel == null) {
            return;
        }
        wheel.eraseColor(Color.TRANSPARENT);
        // Worked numbers for a 400 px bitmap, density 10 and display density 2: half 200, gap 4,
        // maxRadius = 200 - 4 - 20 = 176, dotRadius = 176 / 9 / 2 ≈ 9.8, padding 2.
        float half = wheel.getWidth() / 2f;
        float gap = 2f * getResources().getDisplayMetrics().density;
        RadialParams params = renderer.params;
        params.canvas = wheelCanvas;
        params.count = density;
        params.maxRadius = half - gap - half / density;
        params.dotRadius = params.maxRadius / (density - 1) / 2f;
        params.padding = gap / 2f;
        params.brightness = lightness;
        params.alpha = alpha;
        renderer.draw();
        // Only an empty selection is replaced, so lightness and alpha changes redraw the dots but
        // keep the picked dot.
        if (currentPoint == null) {
            currentPoint = findNearestColor(initialColor);
        }
    }

    public void refresh() {
        currentPoint = null;
        drawWheel();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wheel == null) {
            return;
        }
        // The bitmap can be narrower than the view (see onMeasure); touch coordinates use this
        // same centring offset.
        float left = (getWidth() - wheel.getWidth()) / 2f;
        float top = (getHeight() - wheel.getHeight()) / 2f;
        canvas.drawBitmap(wheel, left, top, null);
        if (currentPoint != null) {
            // At 1.2 dot radii the marker covers the dot beneath it and is filled with the full
            // selected colour, lightness and alpha included.
            float radius = renderer.params.dotRadius * 1.2f;
            selectorFill.setColor(getSelectedColor());
            canvas.drawCircle(left + currentPoint.xPos, top + currentPoint.yPos, radius, selectorFill);
            if (showBorder) {
                canvas.drawCircle(left + currentPoint.xPos, top + currentPoint.yPos, radius, selectorStroke);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (wheel == null || renderer == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Shifts into bitmap coordinates with onDraw's offset, then snaps to the nearest
                // dot, even for a touch far outside the rings.
                HsvPoint point = findNearestPoint(event.getX() - (getWidth() - wheel.getWidth()) / 2f,
                        event.getY() - (getHeight() - wheel.getHeight()) / 2f);
                if (point != null) {
                    currentPoint = point;
                    // Kept in step so a later redraw that clears the selection reselects this
                    // colour.
                    initialColor = getSelectedColor();
                    updateControls();
                    for (ColorChangeListener listener : changeListeners) {
                        listener.onColorChanged(initialColor);
                    }
                    invalidate();
                }
                // Stops a scrolling parent from taking over the drag once it has started.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            // Select listeners hear only the lift; returning true for every action keeps the rest
            // of the gesture coming to this view.
            case MotionEvent.ACTION_UP:
                notifySelected();
                return true;
            default:
                return true;
        }
    }

    /**
     * Linear scan comparing squared distances, so no square root is needed; ties keep the earlier
     * point, and an empty list gives null.
     */
    public HsvPoint findNearestPoint(float x, float y) {
        HsvPoint nearest = null;
        float best = Float.MAX_VALUE;
        for (HsvPoint point : renderer.points) {
            float dx = point.xPos - x;
            float dy = point.yPos - y;
            float distance = dx * dx + dy * dy;
            if (distance < best) {
                best = distance;
                nearest = point;
            }
        }
        return nearest;
    }

    /**
     * The dot whose place on the wheel (hue as angle, saturation as distance) is nearest to the
     * colour's.
     */
    public HsvPoint findNearestColor(int color) {
        if (renderer == null || wheel == null) {
            return null;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Polar to bitmap coordinates around the centre: pure red (hue 0, saturation 1) maps to
        // (half + maxRadius, half), and any colour with saturation 0 maps to the centre.
        float half = wheel.getWidth() / 2f;
        double angle = Math.toRadians(hsv[0]);
        float radius = hsv[1] * renderer.params.maxRadius;
        return findNearestPoint((float) (half + radius * Math.cos(angle)), (float) (half + radius * Math.sin(angle)));
    }

    public int getSelectedColor() {
        if (currentPoint == null) {
            return initialColor;
        }
        // The dot's HSV taken at the view's lightness; alpha 0.5 gives 127.5, which rounds to 128.
        return Color.HSVToColor(Math.round(alpha * 255f), currentPoint.withValue(lightness));
    }

    /**
     * Takes the colour's lightness and alpha and marks its dot. fromEditText would tell a colour
     * typed into a hex field; the dialogs of the app show none, so it is always false.
     */
    public void setColor(int color, boolean fromEditText) {
        // Updates only state and sliders: the bitmap keeps its old lightness until drawWheel or
        // refresh runs, and no listener is told.
        initialColor = color;
        alpha = Color.alpha(color) / 255f;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        lightness = hsv[2];
        currentPoint = findNearestColor(color);
        updateControls();
    }

    /**
     * Selects a colour (a preview swatch of the dialog), redrawing the wheel for it.
     */
    public void setSelectedColor(int color) {
        // refresh clears the dot setColor found and reselects it from initialColor after drawing
        // at the new lightness.
        setColor(color, false);
        refresh();
        notifySelected();
    }

    public void setLightness(float lightness) {
        // currentPoint is kept, so initialColor becomes that dot at the new lightness; only the
        // alpha slider is updated here.
        this.lightness = lightness;
        initialColor = getSelectedColor();
        if (alphaSlider != null) {
            alphaSlider.setColor(initialColor);
        }
        drawWheel();
        invalidate();
        notifySelected();
    }

    public void setAlphaValue(float alpha) {
        this.alpha = alpha;
        // Mirror of setLightness: only the lightness slider is updated.
        initialColor = getSelectedColor();
        if (lightnessSlider != null) {
            lightnessSlider.setColor(initialColor);
        }
        drawWheel();
        invalidate();
        notifySelected();
    }

    public void setLightnessSlider(LightnessSliderView slider) {
        // Links the slider back to this view and sets it to the current colour.
        lightnessSlider = slider;
        slider.setColorPicker(this);
        slider.setColor(getSelectedColor());
    }

    public void setAlphaSlider(AlphaSliderView slider) {
        alphaSlider = slider;
        slider.setColorPicker(this);
        slider.setColor(getSelectedColor());
    }

    /**
     * Pushes the selected colour to whichever sliders are attached; called by setColor and by
     * touches.
     */
    public void updateControls() {
        int color = getSelectedColor();
        if (lightnessSlider != null) {
            lightnessSlider.setColor(color);
        }
        if (alphaSlider != null) {
            alphaSlider.setColor(color);
        }
    }

    public void notifySelected() {
        int color = getSelectedColor();
        for (ColorSelectedListener listener : selectListeners) {
            listener.onColorSelected(color);
        }
    }
}
