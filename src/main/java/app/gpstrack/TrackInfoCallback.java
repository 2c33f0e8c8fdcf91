package app.gpstrack;

/**
 * Result of an address lookup: onAddressResolved carries the address text (HTML), onEmpty means
 * no address was found.
 */
public interface TrackInfoCallback {
    void onEmpty();

    void onAddressResolved(String address);
}
