package app.gpstrack;

import androidx.appcompat.view.menu.h_2;
import androidx.work.b_2;

/**
 * Action 0 looks up the track's start coordinates and any other value the end coordinates. The
 * loader passes itself along so the updaters can reach owner and holder.
 */
public final class RouteLoader implements Runnable {
	public final int action;
	public final TrackListAdapter owner;
	public final TrackViewHolder holder;

	public RouteLoader(TrackListAdapter owner, TrackViewHolder holder,
			int action) {
		this.action = action;
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public final void run() {
		int v = action;
		TrackListAdapter adapter = owner;
		if (v == 0) {
			new b_2()
					.d(
							adapter.view.getContext(),
							adapter.track.startLatitude,
							adapter.track.startLongitude,
							new h_2(
									this, 22));
		} else {
			new b_2()
					.d(
							adapter.view.getContext(),
							adapter.track.endLatitude,
							adapter.track.endLongitude,
							new h_2(
									this,
									23));
		}
	}
}
