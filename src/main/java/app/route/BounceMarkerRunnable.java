/*
 * Makes a map marker drop onto its point with a bounce. Each run maps the time since startTime,
 * over 1500 ms, through the interpolator and raises the marker's anchor by what remains. It then
 * reposts itself every 16 ms until nothing remains.
 */
package app.route;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

public final class BounceMarkerRunnable implements Runnable {

    public final long startTime;
    public final Interpolator interpolator;
    public final Marker marker;
    public final Handler handler;

    public BounceMarkerRunnable(long start, BounceInterpolator bounceInterpolator, Marker curMarker, Handler mapAnimationHandler) {
        startTime = start;
        interpolator = bounceInterpolator;
        marker = curMarker;
        handler = mapAnimationHandler;
    }

    @Override
    public final void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float t = elapsed / 1500.0f;
        float locationOffset = (float) Math.max(1 - interpolator.getInterpolation(t), 0);
        // Anchor y 1.0 puts the marker's bottom on its point; an offset of 1 gives 3.0, two marker
        // heights above it, and 0.5 gives 2.0.
        marker.setAnchor(0.5f, 1.0f + 2.0f * locationOffset);

        if (locationOffset > 0) {
            // Post again 16ms later.
            handler.postDelayed(this, 16);
        }
    }
}
