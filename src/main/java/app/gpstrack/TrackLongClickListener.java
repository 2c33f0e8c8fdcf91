/*
 * Handles a long press on a track row: it vibrates for 50 ms, then asks the adapter for its
 * primary menu on action 0 or its secondary menu otherwise. Both menus are shown for the holder
 * given at construction, not for the pressed view.
 */
package app.gpstrack;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

public final class TrackLongClickListener implements View.OnLongClickListener {
	public final int action;
	public final TrackInfoDetailAdapter owner;
	public final TrackViewHolder viewHolder;

	public TrackLongClickListener(TrackInfoDetailAdapter owner,
			TrackViewHolder viewHolder, int action) {
		this.action = action;
		this.owner = owner;
		this.viewHolder = viewHolder;
	}

	@Override
	public final boolean onLongClick(View view) {
		TrackViewHolder holder = viewHolder;
		TrackInfoDetailAdapter trackListAdapter = owner;
		if (action == 0 ) {
			((Vibrator) holder.itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
			trackListAdapter.showPrimaryMenu(holder);
		} else {
			((Vibrator) holder.itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
			trackListAdapter.showSecondaryMenu(holder);
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
