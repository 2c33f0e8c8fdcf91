/*
 * Draws the chart's x-axis labels and vertical grid lines. computeLabelPositions narrows the value
 * range to the visible part when the chart is zoomed, then computeLabelSize stores the label
 * height on the axis. drawLabelAt and renderGridLines both turn axis entry values into pixel x
 * positions through the transformer. Path, clip rectangle and point arrays are fields that are
 * reused on each draw instead of allocated per call.
 */
package chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import components.XAxis;
import formatter.DefaultValueFormatter;
import formatter.ValueFormatter;
import utils.FSize;
import utils.MPPointD;
import utils.MPPointF;
import utils.Transformer;
import utils.Utils;
import utils.ViewPortHandler;

public final class XAxisRenderer
        extends AxisRenderer {

    public final Path path = new Path();
    public float[] pathBuffer = new float[2];
    public final RectF clipRectBuffer = new RectF();
    public final float[] pointBuffer = new float[2];

    public final XAxis axis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        new RectF();
        new Path();
        this.axis = xAxis;
        // Labels default to black, centered text at 10dp. drawLabelAt switches to left alignment
        // while it draws and then restores this setting.
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    @Override
    public final void computeLabelPositions(float min, float max) {
        final ViewPortHandler vph = (ViewPortHandler) this.viewPortHandler;
        // Zoomed means the content is wider than 10px and either scaleX exceeds minScaleX or
        // minScaleX itself exceeds 1. For example, minScaleX 1 with scaleX 2 counts as zoomed,
        // while scaleX 1 does not.
        boolean zoomedIn = vph.contentRect.width() > 10.0f
                && (vph.scaleX > vph.minScaleX || vph.minScaleX > 1f);

        if (zoomedIn) {
            // get lowest and highest visible X values
            final Transformer transformer = this.transformer;

            MPPointD leftCorner = MPPointD.getInstance(0.0, 0.0);
            // Converts the content's top-left pixel into chart values. Its x becomes the lowest
            // visible value.
            transformer.getValuesByTouchPoint(
                    vph.contentRect.left,
                    vph.contentRect.top,
                    leftCorner);
            MPPointD rightCorner = MPPointD.getInstance(0.0, 0.0);
            // The top-right pixel gives the highest visible x value.
            transformer.getValuesByTouchPoint(
                    vph.contentRect.right,
                    vph.contentRect.top,
                    rightCorner);

            // use the visible range instead of the given one
            min = (float) leftCorner.x;
            max = (float) rightCorner.x;

            // return the points to the pool
            MPPointD.pool.recycle(leftCorner);
            // Both points are returned to the pool only after their x values have been copied.
            MPPointD.pool.recycle(rightCorner);
        }
        computeLabelSize(min, max);
    }

    @Override
    public final void computeLabelSize(float min, float max) {
        super.computeLabelSize(min, max);
        // calculate the size of the longest label
        final XAxis xAxis = this.axis;

        final String longest = xAxis.getLongestLabel();
        final Paint paint = labelPaint;
        // Resets to the default typeface and the axis text size, so the measurement matches how
        // labels are drawn.
        paint.setTypeface(null);
        paint.setTextSize(xAxis.textSize);

        final FSize labelSize = Utils.calcTextSize(paint, longest);
        final float labelWidth = labelSize.width;
        // Height is measured on "Q" rather than on the longest label, so it does not depend on
        // label content.
        final float labelHeight = Utils.calcTextHeight(paint, "Q");
        // With the angle fixed at 0, sin is 0 and cos is 1. The box is then simply labelWidth by
        // labelHeight, and labelRotatedHeight equals the "Q" height rounded, for example 12.3
        // becomes 12.
        final double angle = 0.0f;
        final float sin = (float) Math.sin(angle);
        final float cos = (float) Math.cos(angle);
        final float w = Math.abs(labelWidth * cos) + Math.abs(labelHeight * sin);
        final float h = Math.abs(labelWidth * sin) + Math.abs(labelHeight * cos);
        FSize rotatedFr = FSize.getInstance(w, h);
        Math.round(labelWidth);
        Math.round(labelHeight);
        Math.round(rotatedFr.width);
        xAxis.labelRotatedHeight = Math.round(rotatedFr.height);

        FSize.pool.recycle(rotatedFr);
        FSize.pool.recycle(labelSize);
    }

    public final void drawLabelAt(Canvas c, float pos, MPPointF anchor) {
        final XAxis xAxis = axis;
        // vals holds interleaved x,y pairs, but only the x slots are filled. For entries [0, 5] it
        // starts as [0, 0, 5, 0], and only the transformed x values are read.
        final int size = xAxis.entryCount * 2;
        float[] vals = new float[size];
        for (int i = 0; i < size; i += 2)
            vals[i] = xAxis.entries[i / 2];

        transformer.pointValuesToPixel(vals);

        for (int i = 0; i < size; i += 2) {
            final float x = vals[i];
            final ViewPortHandler vph = (ViewPortHandler) viewPortHandler;
            // Labels whose pixel x falls outside the content's left or right bound are skipped.
            if (!vph.isInBoundsLeft(x) || !vph.isInBoundsRight(x))
                continue;
            ValueFormatter vf = xAxis.valueFormatter;
            // Because && binds tighter than ||, the formatter is replaced when it is null, or when
            // it is a DefaultValueFormatter whose digit count differs from the axis decimals. Any
            // other custom formatter is kept.
            if (vf == null || vf instanceof DefaultValueFormatter
                    && ((DefaultValueFormatter) vf).decimalDigits != xAxis.decimals)
                xAxis.valueFormatter = new DefaultValueFormatter(xAxis.decimals);
            final String label = xAxis.valueFormatter.getFormattedValue(xAxis.entries[i / 2]);

            // draw the label unrotated, shifted by the anchor
            final Paint paint = labelPaint;
            final Paint.FontMetrics metrics = Utils.fontMetricsBuffer;
            final float lineHeight = paint.getFontMetrics(metrics);
            final Rect bounds = Utils.textBoundsBuffer;
            paint.getTextBounds(label, 0, label.length(), bounds);
            // Subtracting bounds.left puts the ink's left edge at x. Using -ascent puts the top of
            // the font at pos.
            float drawX = 0.0f - bounds.left;
            float drawY = -metrics.ascent + 0.0f;
            final Paint.Align originalAlign = paint.getTextAlign();
            // Left alignment is required because the anchor offsets are measured from the left
            // edge of the text.
            paint.setTextAlign(Paint.Align.LEFT);
            if (anchor.x != 0.0f || anchor.y != 0.0f) {
                // The anchor shifts by fractions of text width and line height. For example,
                // anchor.x 0.5 with a 30px-wide label moves it 15px left, centering it on x.
                drawX -= bounds.width() * anchor.x;
                drawY -= lineHeight * anchor.y;
            }
            c.drawText(label, drawX + x, drawY + pos, paint);
            paint.setTextAlign(originalAlign);
        }
    }

    public final void renderGridLines(Canvas c) {
        final XAxis xAxis = axis;
        if (!xAxis.drawGridLinesEnabled) return;
        // The clip is the content area widened by the grid line width on each side, so lines at
        // the left and right edges are not cut in half. restoreToCount undoes the clip afterwards.
        final int clipRestoreCount = c.save();
        final ViewPortHandler vph = (ViewPortHandler) viewPortHandler;
        clipRectBuffer.set(vph.contentRect);
        clipRectBuffer.inset(-axisBase.gridLineWidth, 0.f);
        c.clipRect(clipRectBuffer);
        float[] positions;
        if (pathBuffer.length != axisBase.entryCount * 2)
            pathBuffer = new float[xAxis.entryCount * 2];
        positions = pathBuffer;
        // Both slots of each pair get the entry value, but after transforming only the x slot is
        // used.
        for (int i = 0; i < positions.length; i += 2) positions[i] = positions[i + 1] = xAxis.entries[i / 2];
        transformer.pointValuesToPixel(positions);
        final Paint p = gridPaint;
        p.setColor(xAxis.gridColor);
        p.setStrokeWidth(xAxis.gridLineWidth);
        p.setPathEffect(xAxis.gridDashPathEffect);
        final Path gridLinePath = path;
        gridLinePath.reset();
        for (int i = 0; i < positions.length;  i += 2) {
            final float x = positions[i];
            final float y = positions[i + 1];
            // Each grid line spans the full content height at the entry's pixel x. The path is
            // drawn and reset per line.
            gridLinePath.moveTo(x, vph.contentRect.bottom);
            gridLinePath.lineTo(x, vph.contentRect.top);

            c.drawPath(gridLinePath, gridPaint);
            gridLinePath.reset();
        }
        c.restoreToCount(clipRestoreCount);
    }
}
