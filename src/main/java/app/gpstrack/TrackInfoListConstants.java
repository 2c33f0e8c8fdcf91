/*
 * Holds one public, non-final AppHelper field and nothing else.
 */
package app.gpstrack;

public final class TrackInfoListConstants {
    public AppHelper appHelper;
}
