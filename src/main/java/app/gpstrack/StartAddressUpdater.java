package app.gpstrack;

import android.text.Html;

import app.common.ActionCallback;

import app.common.AppUtils;

/**
 * Action 0 shows the start address as HTML when it is non-empty. Both actions hide progressBarA,
 * since 8 is View.GONE.
 */
public final class StartAddressUpdater implements Runnable {
	public final int action;
	public final ActionCallback owner;

	public StartAddressUpdater(ActionCallback owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void run() {
		int v = action;
		ActionCallback callback = owner;
		if (v == 0) {
			// owner.target must hold a RouteLoader, or these casts throw.
			if (!((RouteLoader) callback.target).owner.trackBean.startAddress.equals(""))
				((RouteLoader) callback.target).holder.addressA
						.setText(Html.fromHtml((((RouteLoader) callback.target).owner.trackBean.startAddress)));
			((RouteLoader) callback.target).holder.progressBarA.setVisibility(8);
			AppUtils.logDebug("r", "trackBean.getStartAddress()="
					+ ((RouteLoader) callback.target).owner.trackBean.startAddress);
		} else {
			((RouteLoader) callback.target).holder.progressBarA.setVisibility(8);
		}
	}
}
