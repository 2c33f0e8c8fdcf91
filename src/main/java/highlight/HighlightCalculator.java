/*
 * Keeps the chart view as its visible-range data provider along with a list of highlights, and
 * measures how close highlight points on one axis lie to a position.
 */
package highlight;

import chart.VisibleRangeDataProvider;

import chartview.ChartView;

import java.util.ArrayList;

public final class HighlightCalculator implements Highlighter {
    public final ArrayList highlights = new ArrayList();
    public final VisibleRangeDataProvider dataProvider;

    public HighlightCalculator(ChartView chartView) {
        // The ChartView is stored as a VisibleRangeDataProvider.
        this.dataProvider = chartView;
    }

    /**
     * Scans every element as a HighlightPoint, keeps those on the given axis, and returns the
     * smallest absolute gap to position. With no match it returns Float.MAX_VALUE. Example: points
     * at 3 and 7 on axis 0, position 5, gives 2.
     */
    public static float findMinDistance(ArrayList list, float position, int axis) {
        float minDistance = Float.MAX_VALUE;
        int index = 0;
        while (index < list.size()) {
            HighlightPoint point = (HighlightPoint) list.get(index);
            if (point.axis == axis) {
                float abs = Math.abs(point.position - position);
                if (abs < minDistance) {
                    minDistance = abs;
                }
            }
            index++;
        }
        return minDistance;
    }
}
