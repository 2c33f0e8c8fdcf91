/*
 * Handles clicks for TrackInfoDetailActivity: kind 0 closes the activity, and any other kind opens
 * a DeleteTrackInfoDialog built with the activity's dayPager. Repeated taps, keyed by the view id,
 * are dropped through checkRepeatedTap.
 */
package app.host;

import android.view.View;

import app.common.AppUtils;
import app.backup.DeleteTrackInfoDialog;

import luo.speedometergps.TrackInfoDetailActivity;

public final class TrackInfoClickListener implements View.OnClickListener {
    public final int kind;
    public final TrackInfoDetailActivity activity;

    public TrackInfoClickListener(TrackInfoDetailActivity trackInfoDetailActivity, int kind) {
        this.kind = kind;
        this.activity = trackInfoDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                if (!AppUtils.checkRepeatedTap(view.getId())) {
                    this.activity.finish();
                    return;
                }
                return;
            default:
                if (!AppUtils.checkRepeatedTap(view.getId())) {
                    // The dialog is added to the activity's fragment manager under the tag
                    // "dialog" and is given the pager itself, not a track.
                    new DeleteTrackInfoDialog(this.activity.dayPager).show(this.activity.getSupportFragmentManager(), "dialog");
                    return;
                }
                return;
        }
    }
}
