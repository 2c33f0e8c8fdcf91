package app.route;

import app.ui.UserInteractionListener;
import sensor.orient.HeadingCallback;

public final class OrientationChangedListener implements HeadingCallback, UserInteractionListener {
	public final RealtimeMapFragment owner;

	public OrientationChangedListener(RealtimeMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onUserInteracted() {
		// Any user interaction stops the camera following the position.
		owner.followCamera = false;
	}

	@Override
	public void onHeadingChanged(float heading) {
		// The heading changes bearing only while the orientation preference is on.
		if (owner.useOrientationPref) {
			owner.bearing = heading;
		}
	}
}
