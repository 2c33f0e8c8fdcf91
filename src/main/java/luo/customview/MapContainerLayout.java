/*
 * Layout that wraps a map and tells a listener when a touch lasted over 200 ms from down to up,
 * while still passing every event on to its children.
 */
package luo.customview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.UserInteractionListener;

public class MapContainerLayout extends ConstraintLayout {

    public UserInteractionListener listener;
    public long lastDownTime = 0;

    public MapContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getAction is not masked, so only primary-pointer down and up events reach these
                // cases.
                lastDownTime = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long downTime = SystemClock.uptimeMillis() - lastDownTime;
                if (downTime > 200 && listener != null) {
                    listener.onUserInteraction();
                }
                break;
        }
        // The superclass result is always returned, so the map keeps receiving gestures.
        return super.dispatchTouchEvent(ev);
    }

    public void setUpdateMapAfterUserInterActionListener(UserInteractionListener listener) {
        this.listener = listener;
    }

}
