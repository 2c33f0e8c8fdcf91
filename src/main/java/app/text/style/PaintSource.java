/*
 * Labeled interface that adds one paint method taking a TrackBean.
 */
package app.text.style;

import app.element.Labeled;
import app.record.TrackBean;

public interface PaintSource extends Labeled {
    public void paint(TrackBean track);
}
