/*
 * Fills the map's info window for the moving point marker of a route. The layout is inflated once
 * in the constructor and its views are kept in fields, so every call refills the same view.
 * getInfoContents reads the point index that focusPoint stores as the marker title, looks that
 * point up in the fragment's lists, and writes its time, speed, altitude, distance, coordinates
 * and a position title. Any other marker gets the map's default content.
 */
package app.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppUtils;
import app.track.GmsTrackPoint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import luo.speedviewgps.R;

public final class PointInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public final RouteMapFragment fragment;
    public final TextView durationText;
    public final TextView altitudeText;
    public final ImageView vehicleImage;
    public final TextView distanceText;
    public final TextView speedText;
    public final TextView latitudeText;
    public final TextView longitudeText;
    public final TextView titleText;
    public final View windowView;

    public PointInfoWindowAdapter(RouteMapFragment fragment) {
        this.fragment = fragment;
        windowView = fragment.getLayoutInflater().inflate(R.layout.infowindow_current_point_google, null);
        titleText = windowView.findViewById(R.id.title);
        durationText = windowView.findViewById(R.id.content_duration);
        speedText = windowView.findViewById(R.id.content_speed);
        altitudeText = windowView.findViewById(R.id.content_altitude);
        distanceText = windowView.findViewById(R.id.content_distance);
        latitudeText = windowView.findViewById(R.id.content_lat);
        longitudeText = windowView.findViewById(R.id.content_lng);
        vehicleImage = windowView.findViewById(R.id.vehicle_image);
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, so the map then calls
        // getInfoContents for the inner content.
        return null;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        int vehicleIconId = AppUtils.getVehicleIcon(fragment.track.vehicle);
        vehicleImage.setImageResource(vehicleIconId);
        if (marker.equals(fragment.currentMarker)) {
            // The marker title holds the index of the shown track point
            int pointIndex = Integer.parseInt(marker.getTitle());
            // The stored index is zero based and the title shows it one based, so index 0 of 120
            // points reads [1/120].
            int displayIndex = pointIndex + 1;
            GmsTrackPoint trackPoint = fragment.points.get(pointIndex);
            durationText.setText(trackPoint.elapsed);
            // The formatter is shared with the fragment and its pattern changes below, so each
            // group of values sets its pattern before formatting.
            fragment.formatter.applyPattern("0.00");
            // The stored speed times 3.6 turns metres per second into km/h, then the unit factor
            // applies. With 5 m/s and a factor of 1 this reads 18.00 plus the unit label.
            String speed = fragment.formatter.format(AppUtils.roundDouble(2, trackPoint.speed * fragment.settings.speedFactor * 3.6F)) + fragment.settings.speedUnitLabel;
            speedText.setText(speed);
            String altitude = fragment.formatter.format(AppUtils.roundDouble(2, trackPoint.elevation * fragment.settings.altitudeFactor)) + fragment.settings.altitudeUnitLabel;
            altitudeText.setText(altitude);
            fragment.formatter.applyPattern("0.000");
            // Distance times 0.001 turns metres into kilometres before the unit factor, so 2500
            // with factor 1 formats as 2.500.
            String distance = fragment.formatter.format(AppUtils.roundDouble(3, trackPoint.distance * fragment.settings.distanceFactor * 0.001F)) + fragment.settings.distanceUnitLabel;
            distanceText.setText(distance);
            fragment.formatter.applyPattern("0.000000");
            String lat = ":" + fragment.formatter.format(fragment.latLngs.get(pointIndex).latitude) + "°";
            latitudeText.setText(lat);
            String lng = ":" + fragment.formatter.format(fragment.latLngs.get(pointIndex).longitude) + "°";
            longitudeText.setText(lng);

            String title = "[" + displayIndex + '/' + fragment.pointCount + "][" + AppUtils.formatDateTime(fragment.getContext(), trackPoint.time) + "]";
            titleText.setText(title);
            return windowView;
        }
        return null;
    }
}
