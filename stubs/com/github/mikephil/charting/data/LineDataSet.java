/* Stand-in for MPAndroidChart's LineDataSet (not served): the entries of one line with its label
 * and style (colour, axis, fill, dashes, circles, value labels, highlighting). */
package com.github.mikephil.charting.data;

import android.content.res.Resources;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Holds one line's entries and label with its style settings, which the getters return as the
 * setters stored them. The constructor scans the entries once for the lowest and highest y and the
 * largest x. Value text size is kept in pixels, converted from dp with the system display density.
 */
public class LineDataSet implements ILineDataSet {
    final List<Entry> entries;
    final String label;
    int color = 0xFF8CEAFF;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    boolean drawCircles = true;
    boolean drawCircleHole = true;
    float valueTextSize;
    boolean drawFilled;
    Drawable fillDrawable;
    DashPathEffect dashPathEffect;
    boolean highlightEnabled = true;
    float formLineWidth = 8f;
    boolean drawValues = true;
    float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE, xMax = -Float.MAX_VALUE;

    /**
     * A null list throws here when the loop reads it, unlike MPAndroidChart, which replaces it
     * with an empty list.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
        valueTextSize = dp(17f);
        for (Entry e : entries) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMax = Math.max(xMax, e.getX());
        }
    }

    static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public int getColor() {
        return color;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public float getFormLineWidth() {
        return formLineWidth;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getXMax() {
        return xMax;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = dp(size);
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        this.dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setFormLineWidth(float width) {
        this.formLineWidth = width;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }
}
