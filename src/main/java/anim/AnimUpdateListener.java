package anim;

import android.animation.ValueAnimator;

import luo.customview.HookIcon;

/**
 * Animator update listener whose action is chosen by {@code mode}; {@code target} is the view it
 * animates.
 */
public final class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public AnimUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode) {
            case 2:
                // The done icon redraws its circle and tick at the animated progress (0 to 2).
                HookIcon icon = (HookIcon) target;
                icon.progress = (Float) animator.getAnimatedValue();
                icon.invalidate();
                break;
            default:
                break;
        }
    }
}
