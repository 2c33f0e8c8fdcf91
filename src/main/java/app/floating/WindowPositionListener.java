package app.floating;

import android.animation.ValueAnimator;

/**
 * Moves the floating window sideways while the slide animator runs, writing each animated integer
 * into the window's x and reapplying its layout. The y position is left unchanged. Frames that
 * arrive after the window is detached are ignored.
 */
public final class WindowPositionListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatingSpeedView holder;

    public WindowPositionListener(FloatingSpeedView holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Retrieve layout parameters from floating view
        android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) holder.view.getLayoutParams();
        // Apply the animated window X
        params.x = (Integer) animator.getAnimatedValue();
        try {
            // Update layout
            holder.windowManager.updateViewLayout(holder.view, params);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
