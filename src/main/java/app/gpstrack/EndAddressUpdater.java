package app.gpstrack;

import android.text.Html;

import app.common.ActionCallback;

/**
 * Mirror of StartAddressUpdater for the end address, addressB and progressBarB. Both actions hide
 * the bar, since 8 is View.GONE.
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
		int v = action;
		ActionCallback callback = owner;
		if (v == 0) {
			if (!((RouteLoader) callback.target).owner.trackBean.endAddress
					.equals(""))
				((RouteLoader) callback.target).holder.addressB
						.setText(Html.fromHtml((((RouteLoader) callback.target).owner.trackBean.endAddress)));
			((RouteLoader) callback.target).holder.progressBarB.setVisibility(8);
		} else {
			((RouteLoader) callback.target).holder.progressBarB.setVisibility(8);
		}
	}
}
