/*
 * Animation listener that changes the visibility of one view in RoutePlaybackFragment, chosen by a
 * numeric code given at construction. Show codes act when the animation starts, so the view is
 * visible while it animates in. Hide codes act when the animation ends, so the view stays visible
 * until it has animated out, except code 7, which hides the fit-screen icon at the start.
 */
package app.map;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {

  public final RoutePlaybackFragment host;

  // 需要控制的可见性类型
  public final int visibilityCode;

  public VisibilityAnimationListener(RoutePlaybackFragment host, int visibilityCode) {
    this.visibilityCode = visibilityCode;
    this.host = host;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // Codes 0-3, 8 and 9 show a view; 7 hides mFitScreenIcon at the start. Any other code does
    // nothing here.
    switch (visibilityCode) {
      case 0:
        host.mShareIcon.setVisibility(View.VISIBLE);
        break;

      case 1:
        host.mSaveExcelIcon.setVisibility(View.VISIBLE);
        break;

      case 2:
        host.mLayerIcon.setVisibility(View.VISIBLE);
        break;

      case 3:
        host.mFitScreenIcon.setVisibility(View.VISIBLE);
        break;

      case 7:
        host.mFitScreenIcon.setVisibility(View.INVISIBLE);
        break;

      case 8:
        host.mSpeedUp.setVisibility(View.VISIBLE);
        break;

      case 9:
        host.mSpeedDown.setVisibility(View.VISIBLE);
        break;

      default:
    }
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Codes 0-3 and 7-9 made their change at the start, so the end does nothing for them. Codes
    // 4-6 hide with INVISIBLE, which keeps the layout space, while 10 and the default use GONE,
    // which frees it.
    switch (visibilityCode) {
      case 0:
      case 1:
      case 2:
      case 3:
        break;

      case 4:
        host.mShareIcon.setVisibility(View.INVISIBLE);
        break;

      case 5:
        host.mSaveExcelIcon.setVisibility(View.INVISIBLE);
        break;

      case 6:
        host.mLayerIcon.setVisibility(View.INVISIBLE);
        break;

      // This falls through to the break below, so code 10 hides only mSpeedUp.
      case 10:
        host.mSpeedUp.setVisibility(View.GONE);

      case 7:
      case 8:
      case 9:
        break;

      // Every code not listed, such as 11, removes mSpeedDown.
      default:
        host.mSpeedDown.setVisibility(View.GONE);
    }
  }

  /**
   * Repeats change nothing; visibility changes happen only at start and end.
   */
  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
