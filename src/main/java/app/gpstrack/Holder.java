package app.gpstrack;

/**
 * Mutable record of a label, a count and a weight; count and weight start at zero.
 */
public final class Holder {
    public String label;
    public int count = 0;
    public double weight = 0.0d;
}
