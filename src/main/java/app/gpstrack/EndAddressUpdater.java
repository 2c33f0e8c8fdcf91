/*
 * Fills a track row's end-address text from the RouteLoader stored as the callback's target, which
 * gives access to both the adapter's trackBean and the row's holder.
 */
package app.gpstrack;

import android.text.Html;
import android.view.View;

import app.common.ActionCallback;

/**
 * Mirror of StartAddressUpdater for the end address, addressB and progressBarB. Both actions hide
 * the bar.
 */
public final class EndAddressUpdater implements Runnable {
	public final int action;
	public final ActionCallback owner;

	public EndAddressUpdater(ActionCallback owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void run() {
		ActionCallback callback = owner;
		// Only action 0 touches addressB, and an empty endAddress leaves whatever text the row
		// already shows.
		if (action == 0) {
			if (!((RouteLoader) callback.target).owner.trackBean.endAddress
					.equals(""))
				((RouteLoader) callback.target).holder.addressB
						.setText(Html.fromHtml((((RouteLoader) callback.target).owner.trackBean.endAddress)));
			((RouteLoader) callback.target).holder.progressBarB.setVisibility(View.GONE);
		} else {
			((RouteLoader) callback.target).holder.progressBarB.setVisibility(View.GONE);
		}
	}
}
