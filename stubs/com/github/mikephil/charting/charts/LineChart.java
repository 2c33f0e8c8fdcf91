/* Stand-in for MPAndroidChart's LineChart (not served): a plain View that draws its LineData
 * simply: each data set as a line against the left or right axis (dashed, filled, with circles and
 * value labels as the set asks), the axis ranges and grid lines, x labels through the x axis'
 * formatter, a legend of the set labels, and the selected value. Touching the plot selects the
 * entry nearest in x of the first set that allows highlighting and reports it to the
 * OnChartValueSelectedListener. No zooming or animation. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private LineData data;
    private String noDataText = "No chart data available.";
    private Description description = new Description();
    private OnChartValueSelectedListener selectionListener;
    private boolean scaleYEnabled = true;
    private Highlight highlighted;
    private float xMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /**
     * The description is stored but never drawn, unlike MPAndroidChart, which draws its
     * description text in a corner of the chart.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** Recomputes the x range from the data and redraws. */
    public void notifyDataSetChanged() {
        xMax = 0f;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                LineDataSet s = (LineDataSet) set;
                if (s.getEntryCount() > 0) xMax = Math.max(xMax, s.getXMax());
            }
        }
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float[] yRange(YAxis.AxisDependency side) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet s = (LineDataSet) set;
            if (s.getAxisDependency() == side && s.getEntryCount() > 0) {
                min = Math.min(min, s.getYMin());
                max = Math.max(max, s.getYMax());
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        return (side == YAxis.AxisDependency.LEFT ? axisLeft : axisRight).range(min, max);
    }

    private float px(float x) {
        // The x scale always starts at 0 and runs to xMax. MPAndroidChart, by default, starts the
        // x axis at the smallest x in the data.
        return content.left + (xMax > 0 ? x / xMax : 0f) * content.width();
    }

    private float py(float y, float[] range) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = dp(10f);
        paint.setTextSize(text);
        paint.setPathEffect(null);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float legendHeight = text * 1.6f * data.getDataSets().size();
        content.set(dp(36f), dp(8f), getWidth() - dp(36f), getHeight() - text * 2f - legendHeight);
        if (content.width() <= 0 || content.height() <= 0) return;
        float[] left = yRange(YAxis.AxisDependency.LEFT);
        float[] right = yRange(YAxis.AxisDependency.RIGHT);

        // Grid lines and axis labels.
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i <= 4; i++) {
            float fraction = i / 4f;
            float y = content.bottom - fraction * content.height();
            // Only the left axis draws grid lines, and only horizontal ones. The x axis and the
            // right axis draw none here, unlike the library, where each enabled axis draws its
            // own.
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisLeft.label(left[0] + fraction * (left[1] - left[0])), content.left - dp(2f), y + text / 3f, paint);
            paint.setColor(axisRight.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(axisRight.label(right[0] + fraction * (right[1] - right[0])), content.right + dp(2f), y + text / 3f, paint);
        }
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= 4; i++) {
            float x = Math.round(xMax * i / 4f);
            canvas.drawText(xAxis.label(x), px(x), content.bottom + text * 1.3f, paint);
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            float[] range = axis == axisLeft ? left : right;
            if (axis.isDrawZeroLineEnabled() && range[0] < 0 && range[1] > 0) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, py(0f, range), content.right, py(0f, range), paint);
            }
        }

        // The lines.
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet s = (LineDataSet) set;
            if (s.getEntryCount() == 0) continue;
            float[] range = s.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            Path path = new Path();
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY(), range));
                else path.lineTo(px(e.getX()), py(e.getY(), range));
            }
            if (s.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px(s.getEntryForIndex(s.getEntryCount() - 1).getX()), content.bottom);
                fill.lineTo(px(s.getEntryForIndex(0).getX()), content.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                Drawable drawable = s.getFillDrawable();
                if (drawable != null) {
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(canvas);
                } else {
                    // Without a fill drawable, the area is filled with the line colour at about
                    // one third alpha. The library instead uses the set's own fill colour, a light
                    // blue by default.
                    canvas.drawColor((s.getColor() & 0x00FFFFFF) | 0x55000000);
                }
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(s.getColor());
            paint.setPathEffect(s.getDashPathEffect());
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < s.getEntryCount() && (s.isDrawCirclesEnabled() || s.isDrawValuesEnabled()); i++) {
                Entry e = s.getEntryForIndex(i);
                if (s.isDrawCirclesEnabled()) canvas.drawCircle(px(e.getX()), py(e.getY(), range), dp(3f), paint);
                if (s.isDrawValuesEnabled()) {
                    paint.setTextSize(s.getValueTextSize());
                    // Values are printed with String.valueOf, so 12 shows as "12.0". The library
                    // formats them through the set's value formatter.
                    canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY(), range) - dp(4f), paint);
                    paint.setTextSize(text);
                }
            }
        }

        // The selected value.
        if (highlighted != null) {
            paint.setColor(Color.rgb(255, 187, 115));
            paint.setStrokeWidth(dp(1f));
            canvas.drawLine(px(highlighted.getX()), content.top, px(highlighted.getX()), content.bottom, paint);
        }

        // The legend: one coloured line and label per set.
        paint.setTextAlign(Paint.Align.LEFT);
        float y = content.bottom + text * 2f;
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet s = (LineDataSet) set;
            y += text * 1.6f;
            paint.setColor(s.getColor());
            paint.setStrokeWidth(Math.max(1f, s.getFormLineWidth()));
            canvas.drawLine(content.left, y - text / 3f, content.left + dp(12f), y - text / 3f, paint);
            paint.setColor(Color.GRAY);
            if (s.getLabel() != null) canvas.drawText(s.getLabel(), content.left + dp(16f), y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || content.width() <= 0) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (event.getX() < content.left || event.getX() > content.right) {
                if (action == MotionEvent.ACTION_UP && highlighted != null) {
                    highlighted = null;
                    invalidate();
                    if (selectionListener != null) selectionListener.onNothingSelected();
                }
                return true;
            }
            float x = (event.getX() - content.left) / content.width() * xMax;
            int index = 0;
            for (ILineDataSet set : data.getDataSets()) {
                LineDataSet s = (LineDataSet) set;
                if (s.isHighlightEnabled() && s.getEntryCount() > 0) {
                    Entry nearest = s.getEntryForIndex(0);
                    for (int i = 1; i < s.getEntryCount(); i++) {
                        Entry e = s.getEntryForIndex(i);
                        if (Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
                    }
                    if (highlighted == null || highlighted.getX() != nearest.getX() || highlighted.getDataSetIndex() != index) {
                        highlighted = new Highlight(nearest.getX(), nearest.getY(), index);
                        invalidate();
                        if (selectionListener != null) selectionListener.onValueSelected(nearest, highlighted);
                    }
                    break;
                }
                index++;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
