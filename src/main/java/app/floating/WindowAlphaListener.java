/*
 * Serves as the update listener of FloatTouchListener's fade animators. It writes each animated
 * float into the stored params as the window alpha and pushes the change through the holder's
 * window manager. A frame that arrives after the view has been detached is dropped.
 */
package app.floating;

import android.animation.ValueAnimator;

public final class WindowAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatTouchListener touchListener;
    public final android.view.WindowManager.LayoutParams params;

    public WindowAlphaListener(FloatTouchListener touchListener, android.view.WindowManager.LayoutParams params) {
        this.touchListener = touchListener;
        this.params = params;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Update transparency of the floating view
        params.alpha = (Float) animator.getAnimatedValue();
        try {
            // Update layout
            touchListener.holder.windowManager.updateViewLayout(touchListener.holder.view, params);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
