/* Stand-in for MPAndroidChart's Description (not served): the text drawn in a chart's corner.
 * The app only ever clears it (setDescription(null)), so it carries nothing here. */
package com.github.mikephil.charting.components;

public class Description {
}
