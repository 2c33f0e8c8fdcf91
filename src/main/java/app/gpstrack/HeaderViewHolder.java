/*
 * Holds the two text views of the list's top header row, which the list adapter fills with the
 * number of all trips and their summed distance.
 */
package app.gpstrack;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView trackAllText;
    public final TextView trackDistanceText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        this.trackAllText = itemView.findViewById(R.id.tv_track_all);
        this.trackDistanceText = itemView.findViewById(R.id.tv_track_distance);
    }
}
