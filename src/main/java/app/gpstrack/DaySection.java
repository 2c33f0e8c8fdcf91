package app.gpstrack;

/**
 * One day of the track list: its date label, trip count and summed distance; count and distance
 * start at zero.
 */
public final class DaySection {
    public String label;
    public int count = 0;
    public double distance = 0.0d;
}
