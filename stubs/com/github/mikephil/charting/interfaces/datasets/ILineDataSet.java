/* Stand-in for MPAndroidChart's ILineDataSet (not served): the type of the data sets a LineData
 * holds; LineDataSet is the one implementation here. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    void setDrawValues(boolean enabled);
}
