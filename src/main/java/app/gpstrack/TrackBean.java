package app.gpstrack;

/**
 * One row of the track table. distance is in km and the speeds in km/h, as stored; start_time
 * ("yyyy-MM-dd HH:mm:ss") also names the track's gpx file.
 */
public final class TrackBean {
    public int id;
    public String vehicle;
    public String startTime;
    public String endTime;
    public String timeElapsed;
    public double distance;
    public float maxSpeed;
    public float avgSpeed;
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
    public String description;
    public String title;
    public String startAddress;
    public String endAddress;
}
