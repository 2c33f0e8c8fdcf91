package app.floating;

import android.animation.ValueAnimator;

/**
 * Every frame writes into the same params object that FloatTouchListener holds.
 */
public final class WindowAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatTouchListener service;
    public final android.view.WindowManager.LayoutParams params;

    public WindowAlphaListener(FloatTouchListener service, android.view.WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Update transparency of the floating view
        params.alpha = (Float) animator.getAnimatedValue();
        // Frames are skipped if the view is no longer attached to the window manager.
        try {
            // Update layout
            service.holder.windowManager.updateViewLayout(service.holder.view, params);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
