package app.floating;

import android.animation.AnimatorSet;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * A short touch that stays within 10 px is a tap and dims the window briefly. Anything else drags
 * the window, then snaps it to the nearer screen edge and saves the side and height.
 */
public final class FloatTouchListener implements View.OnTouchListener {

    // Values defined while handling touches
    public final FloatingSpeedView holder;
    public final android.animation.ValueAnimator fadeOut;
    public final android.animation.ValueAnimator fadeIn;
    public float downRawX;
    public float downRawY;
    public int startX;
    public int startY;
    public long downTime;
    public float initialTransparency;

    public AnimatorSet fadeSet;
    public boolean possibleTap;

    public FloatTouchListener(FloatingSpeedView holder) {
        this.holder = holder;
        android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) holder.view.getLayoutParams();
        // Define the fadeOut animation
        fadeOut = android.animation.ValueAnimator.ofFloat(params.alpha, 0.1F);
        fadeOut.setInterpolator(new FastOutSlowInInterpolator());
        fadeOut.setDuration(100L);
        fadeOut.addUpdateListener(new WindowAlphaListener(this, params));
        // Define the fadeIn animation
        fadeIn = fadeOut.clone();
        fadeIn.setFloatValues(0.1F, params.alpha);
        // The window stays dimmed for five seconds before fading back.
        fadeIn.setStartDelay(5000L);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) holder.view.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Initial values for touch events
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = params.x;
                startY = params.y;
                // Record the time of the press
                downTime = System.currentTimeMillis();
                // Start looking for a tap
                possibleTap = true;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Calculate delta movement from start
                float moveX = event.getRawX() - downRawX;
                float moveY = event.getRawY() - downRawY;
                // Stop looking for a tap when the finger moves more than 10 px
                if ((possibleTap && ((Math.abs(moveX) > 10) || Math.abs(moveY) > 10)) ||
                        // or when the long press timeout has passed
                        (System.currentTimeMillis() - downTime > ViewConfiguration.getLongPressTimeout())) {
                    possibleTap = false;
                }
                // Move the window once the touch is a drag
                if (!possibleTap) {
                    // The window offset follows the finger's raw screen delta from the down
                    // position.
                    params.x = (int) (startX + moveX);
                    params.y = (int) (startY + moveY);
                    try {
                        // Update layout
                        holder.windowManager.updateViewLayout(holder.view, params);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Check if touch event was a tap
                if (possibleTap && (System.currentTimeMillis() - downTime <= ViewConfiguration.getLongPressTimeout())) {
                    // Reverse fade animation if tapped multiple times
                    if ((fadeSet != null) && fadeSet.isStarted()) {
                        // Stop any running animation and restore initial alpha
                        fadeSet.cancel();
                        // This relies on initialTransparency, set when the running fade was
                        // started.
                        params.alpha = initialTransparency;
                        try {
                            holder.windowManager.updateViewLayout(holder.view, params);
                        } catch (IllegalArgumentException ignored) {
                        }
                    } else {
                        // Save initial alpha
                        initialTransparency = params.alpha;
                        // Start a new animation
                        fadeSet = new AnimatorSet();
                        fadeSet.play(fadeOut).before(fadeIn);
                        fadeSet.start();
                    }
                } else {
                    // Retrieve current position from floating view
                    int destination;
                    Point screen = holder.screenSize;
                    params = (android.view.WindowManager.LayoutParams) holder.view.getLayoutParams();
                    int windowCenterX = params.x + (holder.view.getWidth() / 2);
                    // Decide on the final horizontal position
                    if (windowCenterX >= screen.x / 2) {
                        destination = screen.x - holder.view.getWidth();
                    } else {
                        destination = 0;
                    }
                    // Debug messages
                    System.out.println("FloatingView:screenSize=" + screen.x + "x" + screen.y);
                    System.out.println("FloatingView:mFloatingView=" + holder.view.getWidth() + "x" + holder.view.getHeight());
                    System.out.println("FloatingView:mSpeedometerView=" + holder.container.getWidth() + "x" + holder.container.getHeight());
                    System.out.println("FloatingView:endX=" + destination);
                    // Height is saved as a fraction of the screen so that restoring scales it,
                    // e.g. 480 / 1920 = 0.25.
                    float height = ((float) params.y) / ((float) screen.y);
                    boolean leftSide = (destination == 0);
                    // Save values for next restore requests
                    PreferenceManager
                            .getDefaultSharedPreferences(holder.service)
                            .edit()
                            .putString("pref_floating_location", Boolean.toString(leftSide) + "," + Float.toString(height))
                            .apply();
                    // Animate move to final position
                    android.animation.ValueAnimator slideAnimation = android.animation.ValueAnimator.ofInt(params.x, destination);
                    slideAnimation.setDuration(300L);
                    slideAnimation.setInterpolator(new LinearOutSlowInInterpolator());
                    slideAnimation.addUpdateListener(new WindowPositionListener(holder));
                    slideAnimation.start();
                }
                return true;
            }
            // Other events are not handled
            default: {
                return false;
            }
        }
    }
}
