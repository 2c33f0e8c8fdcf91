package app.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import app.track.GmsTrackPoint;
import app.track.TrackPoint;

import java.util.List;

/**
 * Labels the x axis of the route chart, whose x values are point indexes, with the elapsed time
 * of that point. Kind 0 reads a list of TrackPoint (Baidu), kind 1 a list of GmsTrackPoint
 * (Google).
 */
public final class XAxisFormatter extends ValueFormatter {
    public final List points;
    public final int kind;

    public XAxisFormatter(List points, int kind) {
        this.points = points;
        this.kind = kind;
    }

    @Override
    public final String getFormattedValue(float value) {
        int index = (int) value;
        if (points == null || index < 0 || index >= points.size()) {
            return "";
        }
        String elapsed;
        switch (kind) {
            case 0:
                elapsed = ((TrackPoint) points.get(index)).elapsed;
                break;
            default:
                elapsed = ((GmsTrackPoint) points.get(index)).elapsed;
                break;
        }
        return elapsed == null ? "" : elapsed;
    }
}
