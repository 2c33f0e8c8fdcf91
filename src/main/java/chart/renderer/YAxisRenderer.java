/*
 * Draws the chart's y-axis labels, axis line, horizontal grid lines and optional zero line.
 * computeLinePositions converts the axis entries into pixel y values in a reused array, which both
 * drawLabels and renderGridLines read. axisDependency picks the left or right content edge for the
 * axis, and labelPosition picks which side of that edge the labels sit on. The zero line is drawn
 * with limitPaint, which the constructor creates only when a view port handler is passed.
 */
package chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import components.YAxis;
import formatter.DefaultValueFormatter;
import formatter.ValueFormatter;
import utils.MPPointD;
import utils.Transformer;
import utils.Utils;
import utils.ViewPortHandler;

import java.util.ArrayList;

public final class YAxisRenderer extends AxisRenderer {

    public final Path gridPath = new Path();
    public final RectF clipRect = new RectF();
    public float[] positions = new float[2];
    public final Path limitLinePath = new Path();
    public final RectF limitClipRect = new RectF();

    public final Path zeroLinePath = new Path();
    public final float[] zeroPosition = new float[2];
    public final YAxis axis;
    public Paint limitPaint;


    public YAxisRenderer(ViewPortHandler vph, YAxis yAxis, Transformer trans) {
        super(vph, trans, yAxis);
        new RectF();
        this.axis = yAxis;
        if (vph != null) {
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(Utils.convertDpToPixel(10f));

            limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            limitPaint.setColor(Color.GRAY);
            limitPaint.setStrokeWidth(1f);
            limitPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public final float[] computeLinePositions() {
        // The array is reallocated only when the entry count changes. Otherwise the previous
        // frame's buffer is overwritten.
        if (positions.length != axis.entryCount * 2) positions = new float[axis.entryCount * 2];
        float[] positions = this.positions;
        // Only the odd y slots are filled. For entries [0, 50, 100] the array is [_, 0, _, 50, _,
        // 100] before the transform turns those slots into pixel y values.
        for (int i = 0; i < positions.length; i += 2) positions[i + 1] = axis.entries[i / 2];
        transformer.pointValuesToPixel(positions);
        return positions;
    }


    public final void drawLabels(Canvas c) {
        YAxis yAxis = axis;
        if (!yAxis.drawLabelsEnabled) {
            return;
        }

        float[] positions = computeLinePositions();

        Paint labelPaint = this.labelPaint;
        labelPaint.setTypeface(null);
        labelPaint.setTextSize(yAxis.textSize);
        labelPaint.setColor(yAxis.textColor);

        float xOffset = yAxis.xOffset;
        // A fifth of the label height added to the baseline roughly centers text on its grid line.
        // For example, an "A" height of 10px gives 4px plus the axis yOffset.
        float yOffset = Utils.calcTextHeight(labelPaint, "A") / 2.5f + yAxis.yOffset;

        final ViewPortHandler vph = (ViewPortHandler) viewPortHandler;
        float x;
        // 1 places the axis on the left side, and the labels outside the content
        if (yAxis.axisDependency == 1) {
            if (yAxis.labelPosition == 1) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                x = vph.contentRect.left - xOffset;
            } else {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                x = vph.contentRect.left + xOffset;
            }
        } else {
            // On the right edge the rule is mirrored: labelPosition 1 puts left-aligned text
            // beyond the content, and otherwise right-aligned text sits inside it.
            if (yAxis.labelPosition == 1) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                x = vph.contentRect.right + xOffset;
            } else {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                x = vph.contentRect.right - xOffset;
            }
        }

        // The bottom and top entries can be left out. With 5 entries and both flags false, only
        // indices 1 to 3 are drawn.
        int from = (yAxis.drawBottomYLabelEntry ? 0 : 1);
        int to = (yAxis.drawTopYLabelEntry ? yAxis.entryCount : (yAxis.entryCount - 1));

        for (int i = from; i < to; i++) {
            String text;
            // An index outside the entries array draws an empty string instead of reading past the
            // end.
            if (i >= 0 && i < yAxis.entries.length) {
                ValueFormatter vf = yAxis.valueFormatter;
                if (vf == null || vf instanceof DefaultValueFormatter
                        && ((DefaultValueFormatter) vf).decimalDigits != yAxis.decimals)
                    yAxis.valueFormatter = new DefaultValueFormatter(yAxis.decimals);
                text = yAxis.valueFormatter.getFormattedValue(yAxis.entries[i]);
            } else {
                text = "";
            }

            c.drawText(text,
                    x,
                    positions[i * 2 + 1] + yOffset,
                    labelPaint);

        }
    }

    public final void drawAxisLine(Canvas c) {
        if (!axis.drawAxisLineEnabled) {
            return;
        }

        Paint axisLinePaint = this.axisLinePaint;
        axisLinePaint.setColor(axis.axisLineColor);
        axisLinePaint.setStrokeWidth(axis.axisLineWidth);

        final ViewPortHandler vph = (ViewPortHandler) viewPortHandler;
        // The axis line runs the full content height along the left edge when axisDependency is 1,
        // and along the right edge otherwise.
        if (axis.axisDependency == 1) {
            c.drawLine(vph.contentRect.left,
                    vph.contentRect.top,
                    vph.contentRect.left,
                    vph.contentRect.bottom,
                    axisLinePaint);
        } else {
            c.drawLine(vph.contentRect.right,
                    vph.contentRect.top,
                    vph.contentRect.right,
                    vph.contentRect.bottom,
                    axisLinePaint);
        }
    }


    public final void renderGridLines(Canvas c) {
        final ViewPortHandler vph = (ViewPortHandler) viewPortHandler;
        if (axis.drawGridLinesEnabled) {
            final int clipRestoreCount = c.save();
            clipRect.set(vph.contentRect);
            // Widens the clip vertically by the grid line width, so lines at the top and bottom
            // edges are not cut in half.
            clipRect.inset(0.f, -axisBase.gridLineWidth);
            c.clipRect(clipRect);
            float[] positions = computeLinePositions();
            final Paint p = gridPaint;
            p.setColor(axis.gridColor);
            p.setStrokeWidth(axis.gridLineWidth);
            p.setPathEffect(axis.gridDashPathEffect);
            final Path gridLinePath = gridPath;
            gridLinePath.reset();
            for (int i = 0; i < positions.length; i += 2) {
                gridLinePath.moveTo(vph.contentRect.left, positions[i + 1]);
                gridLinePath.lineTo(vph.contentRect.right, positions[i + 1]);
                c.drawPath(gridLinePath, gridPaint);
                gridLinePath.reset();
            }
            c.restoreToCount(clipRestoreCount);
        }
        if (axis.drawZeroLine) {
            final int clipRestoreCount = c.save();
            limitClipRect.set(vph.contentRect);
            limitClipRect.inset(0, -axis.zeroLineWidth);
            c.clipRect(limitClipRect);
            // Transforms the value 0 into pixels. Its y is where the horizontal zero line is drawn
            // across the content width.
            MPPointD pos = transformer.getPixelForValues(0f, 0f);
            final Paint p = limitPaint;
            p.setColor(axis.zeroLineColor);
            p.setStrokeWidth(axis.zeroLineWidth);
            final Path limitLine = limitLinePath;
            limitLine.reset();
            limitLine.moveTo(vph.contentRect.left, (float) pos.y);
            limitLine.lineTo(vph.contentRect.right, (float) pos.y);
            c.drawPath(limitLine, p);
            c.restoreToCount(clipRestoreCount);
        }
    }

    /**
     * Takes no canvas. When the axis has no limit lines, it returns before touching the shared
     * zeroPosition and zeroLinePath buffers.
     */
    public final void renderLimitLines() {
        ArrayList limitLines = axis.limitLines;
        if (limitLines == null || limitLines.size() <= 0) return;
        float[] pts = zeroPosition;
        pts[0] = pts[1] = 0.f;
        Path limitPath = zeroLinePath;
        limitPath.reset();

        if (limitLines.size() > 0) {
            // any limit line ends in an exception
            androidx.activity.b_2.y(limitLines.get(0));
            throw null;
        }
    }
}
