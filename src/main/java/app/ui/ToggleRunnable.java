/*
 * Advances an OnOffButton's thumb slide by one frame per run, toward on or off by mode: it moves
 * thumbPosition, redraws, and reposts the button's matching runnable. Once the thumb passes the
 * end, the pending post is removed, onOff is set, and the optional listener, which must be a
 * SettingsSignInListener, is told the new state.
 */
package app.ui;

import luo.customview.OnOffButton;

import app.backup.SettingsSignInListener;

public final class ToggleRunnable implements Runnable {

    public final int mode;

    public final OnOffButton button;

    public ToggleRunnable(OnOffButton button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                handleAnimateTurnOn();
                break;
            default:
                handleAnimateTurnOff();
                break;
        }
    }

    private void handleAnimateTurnOn() {
        button.thumbPosition += button.animationSpeed;
        button.invalidate();
        // Posting before the end check matters, because removeCallbacks below cancels this very
        // post. Example: start 0, speed 5, range 12 gives 5, 10, 15, so the third run stops.
        button.handler.postDelayed(button.turnOnRunnable, button.speedDivisor);
        if (button.thumbPosition > button.travelRange) {
            button.handler.removeCallbacks(button.turnOnRunnable);
            button.onOff = true;
            if (button.toggleListener != null) {  // ... notify the listener
                ((SettingsSignInListener) button.toggleListener).onSpeedAlertChanged(true);
            }
        }
    }

    private void handleAnimateTurnOff() {
        button.thumbPosition -= button.animationSpeed;
        button.invalidate();
        button.handler.postDelayed(button.turnOffRunnable, button.speedDivisor);
        if (button.thumbPosition < 0.0f) {
            button.handler.removeCallbacks(button.turnOffRunnable);
            button.onOff = false;
            if (button.toggleListener != null) {  // ... notify the listener
                ((SettingsSignInListener) button.toggleListener).onSpeedAlertChanged(false);
            }
        }
    }
}
