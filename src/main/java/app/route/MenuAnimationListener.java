/*
 * Shows or hides the floating menu and playback buttons around their animations, using the action
 * code given by the click listener that starts each animation. Items being shown are made visible
 * when the animation starts so that it can be seen. Most items being closed are hidden only when
 * the animation ends.
 */
package app.route;

import android.view.View;
import android.view.animation.Animation;

// Menu button animation listener
public final class MenuAnimationListener implements Animation.AnimationListener {

    /**
     * Codes 0-3, 8 and 9 show a button at start, and 7 hides the fit-screen button at start. Codes
     * 4-6 and 10 hide a button at end, and values outside 0-10 hide the slow button at end.
     */
    public final int action;
    public final RouteMapFragment fragment;

    public MenuAnimationListener(RouteMapFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (action) {
            case 0: // show menu item
                fragment.shareButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                fragment.saveExcelButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                fragment.mapLayerButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                fragment.fitScreenButton.setVisibility(View.VISIBLE);
                break;
            case 7: // hide fit screen button when the menu closes.
                fragment.fitScreenButton.setVisibility(View.INVISIBLE);
                break;
            case 8: // show playFastButton when route is playing.
                fragment.playFastButton.setVisibility(View.VISIBLE);
                break;
            case 9: // show playSlowButton when route is playing.
                fragment.playSlowButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            case 4: // hide menu item.
                fragment.shareButton.setVisibility(View.INVISIBLE);
                break;
            case 5:
                fragment.saveExcelButton.setVisibility(View.INVISIBLE);
                break;
            case 6:
                fragment.mapLayerButton.setVisibility(View.INVISIBLE);
                break;
            // Action 10 hides only the fast button; it runs on into the empty cases below, so the
            // slow button is left as it is.
            case 10:
                fragment.playFastButton.setVisibility(View.GONE);
            case 7:
            case 8:
            case 9:
                break;
            default: // Hide playSlowButton after animation end.
                fragment.playSlowButton.setVisibility(View.GONE);
                break;
        }
    }
}
