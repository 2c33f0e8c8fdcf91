/*
 * Starts an address lookup for one end of the adapter's track: action 0 passes the start
 * coordinates, and any other action passes the end coordinates, to AddressResolver.resolve with
 * the row's context.
 */
package app.gpstrack;

import app.common.ActionCallback;

public final class RouteLoader implements Runnable {
	public final int action;
	public final TrackInfoDetailAdapter owner;
	public final TrackViewHolder holder;

	public RouteLoader(TrackInfoDetailAdapter owner, TrackViewHolder holder,
			int action) {
		this.action = action;
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public final void run() {
		TrackInfoDetailAdapter adapter = owner;
		if (action == 0) {
			// The callback wraps this loader, and the address updaters cast callback.target back
			// to RouteLoader to reach owner.trackBean and holder.
			AddressResolver
					.resolve(
							holder.itemView.getContext(),
							adapter.trackBean.startLatitude,
							adapter.trackBean.startLongitude,
							new ActionCallback(
									this, 22));
		} else {
			AddressResolver
					.resolve(
							holder.itemView.getContext(),
							adapter.trackBean.endLatitude,
							adapter.trackBean.endLongitude,
							new ActionCallback(
									this,
									23));
		}
	}
}
