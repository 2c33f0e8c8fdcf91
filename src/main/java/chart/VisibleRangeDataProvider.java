/*
 * Narrows getData to axis chart data and adds the visible X range bounds.
 */
package chart;

public interface VisibleRangeDataProvider extends ChartDataProvider {
    chartdata.AxisChartData getData();

    float getHighestVisibleX();

    float getLowestVisibleX();
}
