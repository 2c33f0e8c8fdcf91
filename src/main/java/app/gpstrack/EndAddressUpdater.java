package app.gpstrack;

import android.text.Html;

import androidx.appcompat.view.menu.h_2;

/**
 * Mirror of StartAddressUpdater for the end address, addressB and progressBarB. Both actions hide
 * the bar, since 8 is View.GONE.
 */
public final class EndAddressUpdater implements Runnable {
	public final int action;
	public final h_2 owner;

	public EndAddressUpdater(h_2 owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void run() {
		int v = action;
		h_2 callback = owner;
		if (v == 0) {
			if (!((RouteLoader) callback.b).owner.track.endAddress
					.equals(""))
				((RouteLoader) callback.b).holder.addressB
						.setText(Html.fromHtml((((RouteLoader) callback.b).owner.track.endAddress)));
			((RouteLoader) callback.b).holder.progressBarB.setVisibility(8);
		} else {
			((RouteLoader) callback.b).holder.progressBarB.setVisibility(8);
		}
	}
}
