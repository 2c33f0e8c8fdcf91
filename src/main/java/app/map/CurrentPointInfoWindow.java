/*
 * Inflates the current-point bubble layout into this LinearLayout and keeps references to its
 * seven text views and one image, so callers fill each field through a setter that takes
 * preformatted text or a drawable resource id. RoutePlaybackFragment creates one instance once the
 * map has loaded and reuses it for every point it shows. Each setter overwrites whatever the
 * previous point left in that field.
 */
package app.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import luo.speedviewgps.R;

public final class CurrentPointInfoWindow extends LinearLayout {
    public TextView titleView;
    public TextView durationView;
    public TextView speedView;
    public TextView altitudeView;
    public TextView distanceView;
    public TextView latView;
    public TextView lngView;
    public ImageView vehicleImage;

    public CurrentPointInfoWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this widget as the root attaches the inflated layout to it, so the returned view
        // is this widget and the lookups below search its new children.
        View view = inflater.inflate(
                R.layout.infowindow_current_point_baidu, CurrentPointInfoWindow.this);

        titleView = view.findViewById(R.id.title);
        durationView = view.findViewById(R.id.content_duration);
        speedView = view.findViewById(R.id.content_speed);
        altitudeView = view.findViewById(R.id.content_altitude);
        distanceView = view.findViewById(R.id.content_distance);
        latView = view.findViewById(R.id.content_lat);
        lngView = view.findViewById(R.id.content_lng);
        vehicleImage = view.findViewById(R.id.vehicle_image);
    }

    public void setAltitude(String text) {
        altitudeView.setText(text);
    }

    public void setDistance(String text) {
        distanceView.setText(text);
    }

    public void setDuration(String text) {
        durationView.setText(text);
    }

    public void setLat(String text) {
        latView.setText(text);
    }

    public void setLng(String text) {
        lngView.setText(text);
    }

    public void setSpeed(String text) {
        speedView.setText(text);
    }

    /**
     * 设置标题
     *
     * @param text 要设置的标题
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Takes a drawable resource id rather than a bitmap, and applies it as given.
     */
    public void setVehicleImage(int resId){
        vehicleImage.setImageResource(resId);
    }
}
