/*
 * Holds a track row's views: map container, start and end address texts with a progress bar beside
 * each, and a detail icon, all found once by id at construction.
 */
package app.gpstrack;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class TrackViewHolder extends RecyclerView.ViewHolder {
	public final LinearLayout mapContainer;
	public final TextView addressA;
	public final TextView addressB;
	public final ImageView detailIcon;
	/**
	 * StartAddressUpdater hides progressBarA and EndAddressUpdater hides progressBarB with
	 * View.GONE, whichever action each runs.
	 */
	public final ProgressBar progressBarA;
	public final ProgressBar progressBarB;

	public TrackViewHolder(View view) {
		super(view);
		mapContainer = view.findViewById(R.id.map_container);
		addressA = view.findViewById(R.id.tv_address_a);
		addressB = view.findViewById(R.id.tv_address_b);
		detailIcon = view.findViewById(R.id.iv_detail_route);
		progressBarA = view.findViewById(R.id.progress_bar_a);
		progressBarB = view.findViewById(R.id.progress_bar_b);
	}
}
