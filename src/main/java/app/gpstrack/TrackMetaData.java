package app.gpstrack;

import android.net.Uri;

/**
 * The metadata of one gpx file, as text. time is the start time ("yyyy-MM-dd HH:mm:ss"); distance
 * is in metres, the speeds in m/s and duration is "HH:MM:SS". fileUri is where the file was found.
 */
public final class TrackMetaData {
    public String vehicle;
    public String time;
    public String endTime;
    public String distance;
    public String duration;
    public String maxSpeed;
    public String avgSpeed;
    public String title;
    public String description;
    public String startLat;
    public String startLng;
    public String endLat;
    public String endLng;
    public Uri fileUri;
}
