/*
 * Handles clicks in a track's detail view, with action choosing the result. Action 0 opens the
 * title editor, 1 the category editor and 2 the description editor. Any other value opens
 * RouteActivity for the track when its GPX file exists, or otherwise shows a "No data!" toast.
 * Each branch ignores the click when AppUtils.checkRepeatedTap reports a repeat for the view's id,
 * and does nothing when the adapter's actionListener is null.
 */
package app.gpstrack;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.backup.EditCategoryDialog;
import app.backup.EditDescriptionDialog;
import app.backup.EditTitleDialog;
import app.backup.TrackInfoDetailFragment;
import app.common.AppUtils;

import luo.speedometergps.RouteActivity;

public final class TrackClickListener implements View.OnClickListener {
	public final int action;
	public final TrackInfoDetailAdapter owner;

	public TrackClickListener(TrackInfoDetailAdapter owner, int action)
	{
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		TrackInfoDetailAdapter trackListadapter = owner;
		if (action == 0) {
			if (!AppUtils.checkRepeatedTap(view.getId())) {
				TrackInfoListener host=trackListadapter.actionListener;
				if (host != null) {
					// The host is cast to TrackInfoDetailFragment, so any other TrackInfoListener
					// throws ClassCastException here.
					TrackInfoDetailFragment fragment=(TrackInfoDetailFragment)host;
					// The dialog gets the fragment's adapter field, not this listener's owner, and
					// is shown through the fragment's child fragment manager under the tag
					// "dialog".
					EditTitleDialog title=new EditTitleDialog(fragment.adapter);
					title.show(fragment.getChildFragmentManager(), "dialog");
				}
			}
		}else if (action == 1) {
			if (!AppUtils.checkRepeatedTap(view.getId())){
				TrackInfoListener host=trackListadapter.actionListener;
				if (host != null) {
					TrackInfoDetailFragment fragment=(TrackInfoDetailFragment)host;
					EditCategoryDialog category=new EditCategoryDialog(fragment.adapter);
					category.show(fragment.getChildFragmentManager(), "dialog");	
				}
			}
		}
		else if (action == 2) {
			if (!AppUtils.checkRepeatedTap(view.getId())){
				TrackInfoListener host=trackListadapter.actionListener;
				if (host != null) {
					TrackInfoDetailFragment fragment=(TrackInfoDetailFragment)host;
					EditDescriptionDialog category=new EditDescriptionDialog(fragment.adapter);
					category.show(fragment.getChildFragmentManager(), "dialog");	
				}
			}
		}
		else{
			if (!AppUtils.checkRepeatedTap(view.getId())) 
			{
				TrackInfoListener host=trackListadapter.actionListener;
				if (host != null) {
					TrackInfoDetailFragment fragment=(TrackInfoDetailFragment)host;

					// The path is derived from the context and the track's startTime, and only an
					// existing file opens the route screen.
					String filePath = AppUtils.buildGpxFilePath(fragment
							.getContext(), trackListadapter.trackBean.startTime);
					if (AppUtils.fileExists(filePath)) {
						Intent intent = new Intent(fragment.getActivity(),RouteActivity.class);
						// Set id for select track
						intent.putExtra("track_id", trackListadapter.trackBean.id);
						intent.putExtra("track_title",trackListadapter.trackBean.title);
						intent.putExtra("track_duration",trackListadapter.trackBean.timeElapsed);
						intent.putExtra("track_distance", trackListadapter.trackBean.distance);
						intent.putExtra("track_max_speed", trackListadapter.trackBean.maxSpeed);
						intent.putExtra("track_avg_speed", trackListadapter.trackBean.avgSpeed);
						fragment.getActivity().startActivity(intent);
					} else {
						AppUtils.showToastText(fragment.getContext(),"No data!",Toast.LENGTH_LONG);
					}
				}
			}
		}
	}
}
