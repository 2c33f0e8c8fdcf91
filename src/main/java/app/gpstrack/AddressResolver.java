package app.gpstrack;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import app.common.AppUtils;

import java.io.IOException;
import java.util.List;

/**
 * Reverse geocoding of one point with Android's Geocoder. Blocks, so it runs on a worker thread.
 */
public final class AddressResolver {

    /**
     * Gives the address lines joined by line breaks (HTML) to onAddressResolved, or calls onEmpty
     * when the geocoder finds nothing or fails.
     */
    public static void resolve(Context context, double latitude, double longitude, TrackInfoCallback callback) {
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            AppUtils.logDebug("AddressResolver", e.toString());
        }
        if (addresses == null || addresses.isEmpty()) {
            callback.onEmpty();
            return;
        }
        Address address = addresses.get(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                text.append("<br>");
            }
            text.append(TextUtils.htmlEncode(address.getAddressLine(i)));
        }
        if (text.length() == 0) {
            callback.onEmpty();
        } else {
            callback.onAddressResolved(text.toString());
        }
    }
}
