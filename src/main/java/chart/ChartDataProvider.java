/*
 * Read-only chart queries: data, highlight distance limit, visible-count cap and Y bounds.
 */
package chart;

public interface ChartDataProvider {
    chartdata.BaseChartData getData();

    float getMaxHighlightDistance();

    int getMaxVisibleCount();

    float getYChartMax();

    float getYChartMin();
}
