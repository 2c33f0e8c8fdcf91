package app.playback;

import app.map.RoutePlaybackFragment;
import app.map.TrackDisplayTask;
import app.route.RouteMapFragment;
import app.route.RouteUpdateRunnable;

/**
 * One playback step of the route replay, posted again after the current interval until the last
 * of count points is shown. Mode 5: Baidu (owner is the TrackDisplayTask that drew the track);
 * mode 6: Google (owner is the RouteUpdateRunnable that drew it).
 */
public final class DelayedRunnable implements Runnable {
    public final int count;
    public final int mode;
    public final Object owner;

    public DelayedRunnable(int count, int mode, Object owner) {
        this.count = count;
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 5: {
                RoutePlaybackFragment fragment = ((TrackDisplayTask) owner).loader.owner;
                if (!fragment.mPlaying) {
                    break;
                }
                if (fragment.mSelectedIndex < count) {
                    RoutePlaybackFragment.showRoutePoint(fragment, fragment.mSelectedIndex);
                    fragment.mSelectedIndex++;
                    fragment.mHandler.postDelayed(this, fragment.mPlaybackIntervals[fragment.mSpeedIndex]);
                } else {
                    // The end of the route: the next play starts again from the first point.
                    fragment.mSelectedIndex = 0;
                    fragment.stopPlayback();
                }
                break;
            }
            default: {
                RouteMapFragment fragment = ((RouteUpdateRunnable) owner).owner.fragment;
                if (!fragment.isPlaying) {
                    break;
                }
                if (fragment.animationStep < count) {
                    RouteMapFragment.focusPoint(fragment, fragment.animationStep);
                    fragment.animationStep++;
                    fragment.handler.postDelayed(this, fragment.playbackIntervals[fragment.speedIndex]);
                } else {
                    fragment.animationStep = 0;
                    fragment.stopPlayback();
                }
                break;
            }
        }
    }
}
