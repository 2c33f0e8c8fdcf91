/*
 * Holds the unit labels shown in column titles and the factors multiplied into speed, distance and
 * altitude.
 */
package export;

public final class ExportUnitSettings {
    public String distanceUnit = "km";

    public String speedUnit = "km/h";

    public String altitudeUnit = "m";

    public float distanceFactor = 1;

    public float speedFactor = 1;

    public float altitudeFactor = 1;
}
