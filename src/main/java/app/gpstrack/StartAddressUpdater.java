package app.gpstrack;

import android.text.Html;

import androidx.appcompat.view.menu.h_2;

import log.AppUtils;

/**
 * Action 0 shows the start address as HTML when it is non-empty. Both actions hide progressBarA,
 * since 8 is View.GONE.
 */
public final class StartAddressUpdater implements Runnable {
	public final int action;
	public final h_2 owner;

	public StartAddressUpdater(h_2 owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void run() {
		int v = action;
		h_2 callback = owner;
		if (v == 0) {
			// owner.b must hold a RouteLoader, or these casts throw.
			if (!((RouteLoader) callback.b).owner.track.startAddress.equals(""))
				((RouteLoader) callback.b).holder.addressA
						.setText(Html.fromHtml((((RouteLoader) callback.b).owner.track.startAddress)));
			((RouteLoader) callback.b).holder.progressBarA.setVisibility(8);
			int i = TrackListAdapter.zero;
			AppUtils.logDebug("r", "trackBean.getStartAddress()="
					+ ((RouteLoader) callback.b).owner.track.startAddress);
		} else {
			((RouteLoader) callback.b).holder.progressBarA.setVisibility(8);
		}
	}
}
