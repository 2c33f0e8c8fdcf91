/*
 * Click handler that switches on camera following and speed info in the owning
 * RealtimeMapFragment. It then animates the owner's map to its current position, using the owner's
 * zoom, bearing and tilt.
 */
package app.route;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;

public final class LocateClickListener implements View.OnClickListener {
	public final RealtimeMapFragment owner;

	public LocateClickListener(RealtimeMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.followCamera = true;
		owner.showSpeedInfo = true;
		CameraPosition positionNew = new CameraPosition.Builder().target(owner.currentPosition).zoom(owner.zoomLevel).bearing(owner.bearing).tilt(owner.tiltLevel).build();
		owner.map.animateCamera(CameraUpdateFactory.newCameraPosition(positionNew));
	}
}
