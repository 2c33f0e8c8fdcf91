package app.common;

import android.view.View;

/**
 * Click listener whose action is chosen by {@code mode}; {@code target} is the object it acts on
 * and {@code argument} the second object it needs.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object argument;

    public ViewClickListener(Object target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            default:
                break;
        }
    }
}
