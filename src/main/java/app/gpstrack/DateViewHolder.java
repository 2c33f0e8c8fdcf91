/*
 * Caches a list row's track-date TextView, found once by id when the holder is created, for
 * binding.
 */
package app.gpstrack;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class DateViewHolder extends RecyclerView.ViewHolder {
	public final TextView dateText;

	public DateViewHolder(View view) {
		super(view);
		dateText = view.findViewById(R.id.tv_track_date);
	}
}
