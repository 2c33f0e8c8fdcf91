package app.map;

import android.view.View;
import android.view.animation.Animation;

/**
 * Each code picks one view and says whether it is shown when the animation starts or hidden when
 * it ends.
 */
public final class VisibilityAnimationListener implements Animation.AnimationListener {

  public final RouteMapFragment2 host;

  // 需要控制的可见性类型
  public final int visibilityCode;

  public VisibilityAnimationListener(RouteMapFragment2 host, int visibilityCode) {
    this.visibilityCode = visibilityCode;
    this.host = host;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    final RouteMapFragment2 foo = this.host;

    int vc = visibilityCode;

    // Codes 0-3, 8 and 9 show a view; 7 hides fitScreenButton at the start. Any other code does
    // nothing here.
    switch (vc) {
      case 0:
        foo.mShareOrOpenIcon.setVisibility(View.VISIBLE);
        break;

      case 1:
        foo.mSaveOrDeleteIcon.setVisibility(View.VISIBLE);
        break;

      case 2:
        foo.mLayerIcon.setVisibility(View.VISIBLE);
        break;

      case 3:
        foo.mFitScreenIcon.setVisibility(View.VISIBLE);
        break;

      case 7:
        foo.mFitScreenIcon.setVisibility(View.INVISIBLE);
        break;

      case 8:
        foo.mSpeedUp.setVisibility(View.VISIBLE);
        break;

      case 9:
        foo.mSpeedDown.setVisibility(View.VISIBLE);
        break;

      default:
    }
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    final RouteMapFragment2 foo = this.host;

    int vc = visibilityCode;

    switch (vc) {
      case 0:
      case 1:
      case 2:
      case 3:
        break;

      // Codes 4-6 hide their view only after the animation finishes.
      case 4:
        foo.mShareOrOpenIcon.setVisibility(View.INVISIBLE);
        break;

      case 5:
        foo.mSaveOrDeleteIcon.setVisibility(View.INVISIBLE);
        break;

      case 6:
        foo.mLayerIcon.setVisibility(View.INVISIBLE);
        break;

      // This falls through to the break below, so code 10 hides only playFastButton.
      case 10:
        foo.mSpeedUp.setVisibility(View.GONE);

      case 7:
      case 8:
      case 9:
        break;

      // Every code not listed, such as 11, removes playSlowButton.
      default:
        foo.mSpeedDown.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
