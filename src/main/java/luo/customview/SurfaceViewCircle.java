/*
 * Renders a half-circle gauge on a transparent SurfaceView placed above the window. The setters
 * only store the value, labels, color and angle, and nothing is shown until drawFrame runs.
 * surfaceChanged records the size, recomputes the geometry in updateLayout and draws once.
 * updateLayout must run before drawFrame, because drawGauge needs arcBounds. drawFrame locks the
 * surface's canvas, clears it, and draws the gray track, the colored arc, the labels and the value
 * before posting it.
 */
package luo.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import luo.speedviewgps.R;

/**
 * 显示数值和标签的半圆表盘。
 */
public class SurfaceViewCircle extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Sizes are set for a design 120 units high and multiplied by scale, which is height / 120.
     */
    private float scale = 1.0f;
    /**
     * Half the stroke width as a fraction of the radius, so the stroke spans 0.30 × strokeUnit.
     */
    private float strokeRadio = 0.15f;
    private float topMargin = 20.0f;
    private float bottomMargin = 20.0f;

    // SurfaceHolder是Surface的抽象接口。
    // SurfaceView需要借助这个接口来显示。SurfaceView通过Callback，在自己Surface被创建或销毁时通知我们
    private SurfaceHolder holder;

    private Canvas canvas;
    private PaintFlagsDrawFilter drawFilter;

    private int whiteColor;
    private int orangeColor;
    private int circleColor;
    private int grayColor;
    private int blackColor;
    private Resources resources;
    private Paint paint;

    // Labels
    private String topLabel = "Time";
    private String leftLabel = "";
    private String rightLabel = "";
    private String bottomLabel = "";
    private String valueText = "";

    private float textSize = 16.0f;
    private float angle = 0.0f;
    /**
     * Arc radius in pixels, measured to the middle of the stroke.
     */
    private float strokeUnit;
    private float centerX;
    /**
     * Y of the arc's center; the half circle lies above it.
     */
    private float arcY;
    private float viewWidth;
    private float viewHeight;
    private Typeface typeface;
    private RectF arcBounds = null;

    public SurfaceViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置画面置顶
        setZOrderOnTop(true);
        holder = this.getHolder();
        holder.addCallback(this);

        // 设置画布 背景透明
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);

        paint = new Paint();
        paint.setSubpixelText(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // 绘制时启用抗锯齿和位图过滤
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        resources=getResources();

        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");

        whiteColor = resources.getColor(R.color.white);
        orangeColor = resources.getColor(R.color.orange);
        circleColor = orangeColor;
        grayColor = resources.getColor(R.color.gray);
        blackColor = resources.getColor(R.color.black);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * @brief 尺寸变化时重新计算布局并重绘表盘。
     * @param holder holder对象
     * @param format 像素格式
     * @param width 宽度
     * @param height 高度
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateLayout();
        drawFrame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setValue(String value) {
        this.valueText = value;
    }

    public void setValueLabelRight(String units) {
        this.rightLabel = units;
    }

    public void setValueLabelLeft(String label) {
        this.leftLabel = label;
    }

    public void setLabels(String top, String left, String bottom, String right) {
        topLabel = top;
        leftLabel = left;
        bottomLabel = bottom;
        rightLabel = right;
    }

    public void setCircleColor(int c) {
        circleColor = c;
    }

    public void setAngle(float a) {
        angle = a;
    }

    public void updateLayout() {

        // For a 360x120 surface, scale is 1 and the margins are 20. Since 80 × 2 = 160 ≤ 360, the
        // height branch gives strokeUnit = 80 / 1.15 ≈ 69.6 and arcY = 100.
        scale = viewHeight / 120.0f;
        topMargin = scale * 20.0f;
        bottomMargin = scale * 20.0f;
        centerX = viewWidth/2;
        if ((viewHeight - topMargin - bottomMargin) * 2 <= viewWidth) {
            // compute radius from height
            strokeUnit = (viewHeight - topMargin - bottomMargin) / (1 + strokeRadio);
            arcY = viewHeight - bottomMargin;
        } else {
            // compute radius from width
            strokeUnit = viewWidth / 2 / (1 + strokeRadio);
            // Here the outer radius is half the width, and the top of the arc touches topMargin.
            arcY = topMargin + (1 + strokeRadio) * strokeUnit;
        }

        arcBounds = new RectF(
                centerX - strokeUnit,
                arcY - strokeUnit,
                centerX + strokeUnit,
                arcY + strokeUnit);

        // compute text size
        textSize = scale * 16.0f;
    }

    private void drawGauge(Canvas canvas, Paint paint) {

        // draw the background arc in gray
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * strokeRadio * strokeUnit);
        paint.setColor(resources.getColor(R.color.gray));
        // setColor also replaces alpha, so the alpha is set after the color. The next setColor
        // brings back circleColor's own alpha.
        paint.setAlpha(80);
        // Starts at 180 degrees (the left side) and sweeps clockwise over the top. angle is the
        // sweep in degrees, so 180 fills the gauge.
        canvas.drawArc(arcBounds, 180, 180, false, paint);

        // draw the angle
        paint.setColor(circleColor);
        canvas.drawArc(arcBounds, 180, angle, false, paint);

        paint.setStyle(Paint.Style.FILL);

        paint.setColor(grayColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();

        paint.getTextBounds(topLabel, 0, topLabel.length(), bounds);
        // Puts the top label's baseline so that the text is centered in the top margin.
        canvas.drawText(topLabel, centerX, (topMargin + bounds.height()) / 2, paint);

        paint.getTextBounds(leftLabel, 0, leftLabel.length(), bounds);
        // The left label's bounds are reused for the right label, so both share one baseline
        // centered in the bottom margin at the arc's two ends.
        canvas.drawText(leftLabel, centerX - strokeUnit,
                viewHeight - (bottomMargin - bounds.height())/2, paint);
        canvas.drawText(rightLabel, centerX + strokeUnit,
                viewHeight - (bottomMargin - bounds.height())/2, paint);

        paint.setTextSize(textSize * 0.9f);

        paint.getTextBounds(bottomLabel, 0, bottomLabel.length(), bounds);
        canvas.drawText(bottomLabel, centerX, viewHeight - bottomMargin + bounds.height(), paint);

        //draw number
        paint.setColor(blackColor);
        paint.setTextSize(textSize * 1.4f);

        paint.getTextBounds(valueText, 0, valueText.length(), bounds);
        // The value uses the largest size and sits just above the bottom margin, inside the arc.
        canvas.drawText(valueText, centerX,
                viewHeight - bottomMargin - bounds.height() * 0.25f, paint);
    }

    public void drawFrame() {

        // Locking on holder lets only one frame be drawn at a time.
        synchronized (holder) {
            try {
                // lockCanvas returns null when no surface is ready. The exception that follows is
                // ignored, and the null check skips the unlock.
                canvas = holder.lockCanvas();
                canvas.setDrawFilter(drawFilter);

                // 清除屏幕
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // The CLEAR mode sets every pixel to transparent, so the previous frame does not
                // show through the translucent surface.
                drawGauge(canvas, paint);
            } catch (Exception e) {
            } finally {
                if ((canvas != null) && (holder != null)) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
