package app.gpstrack;

import android.text.Html;
import android.view.View;

import app.common.ActionCallback;

import app.common.AppUtils;

/**
 * Action 0 shows the start address as HTML when it is non-empty. Both actions hide progressBarA.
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
		ActionCallback callback = owner;
		if (action == 0) {
			// owner.target must hold a RouteLoader, or these casts throw.
			if (!((RouteLoader) callback.target).owner.trackBean.startAddress.equals(""))
				((RouteLoader) callback.target).holder.addressA
						.setText(Html.fromHtml((((RouteLoader) callback.target).owner.trackBean.startAddress)));
			((RouteLoader) callback.target).holder.progressBarA.setVisibility(View.GONE);
			AppUtils.logDebug("StartAddressUpdater", "trackBean.getStartAddress()="
					+ ((RouteLoader) callback.target).owner.trackBean.startAddress);
		} else {
			((RouteLoader) callback.target).holder.progressBarA.setVisibility(View.GONE);
		}
	}
}
