/*
 * Holds the views of one trip row, found once by id, which TrackInfoListAdapter fills with the
 * trip's title, vehicle icon, elapsed time and distance.
 */
package app.gpstrack;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class TripViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final ImageView vehicleImage;
    public final TextView elapsedText;
    public final TextView distanceText;
    public final View divider;

    public TripViewHolder(View itemView) {
        super(itemView);
        this.titleText = itemView.findViewById(R.id.title);
        this.vehicleImage = itemView.findViewById(R.id.vehicle_image);
        this.elapsedText = itemView.findViewById(R.id.trackinfo_time_elapased);
        this.distanceText = itemView.findViewById(R.id.trackinfo_distance);
        // The adapter hides this divider on the last trip of a day and shows it on every other
        // trip.
        this.divider = itemView.findViewById(R.id.divider);
    }
}
