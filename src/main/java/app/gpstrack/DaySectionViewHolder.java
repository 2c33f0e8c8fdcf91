/*
 * Holds the three text views of one day-section row, found once by id, which the list adapter
 * fills with the date, the trip count in parentheses and that day's distance.
 */
package app.gpstrack;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class DaySectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView daySection;
    public final TextView numbersDay;
    public final TextView distanceDay;

    public DaySectionViewHolder(View itemView) {
        super(itemView);
        this.daySection = itemView.findViewById(R.id.day_section);
        this.numbersDay = itemView.findViewById(R.id.numbers_day);
        this.distanceDay = itemView.findViewById(R.id.distance_day);
        // The row's root view must be a ConstraintLayout, or this cast throws ClassCastException
        // when the holder is created.
        ConstraintLayout layout = (ConstraintLayout) itemView;
    }
}
