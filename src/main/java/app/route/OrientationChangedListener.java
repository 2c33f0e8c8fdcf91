/*
 * Connects sensor headings and user touches to RealtimeMapFragment. A user interaction turns
 * camera following off, and a new heading becomes the map bearing only while useOrientation is
 * set.
 */
package app.route;

import app.ui.UserInteractionListener;
import sensor.orient.OrientationCallback;

public final class OrientationChangedListener implements OrientationCallback, UserInteractionListener {
	public final RealtimeMapFragment owner;

	public OrientationChangedListener(RealtimeMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onUserInteraction() {
		owner.followCamera = false;
	}

	@Override
	public void onOrientationChanged(float heading) {
		if (owner.useOrientation) {
			owner.bearing = heading;
		}
	}
}
