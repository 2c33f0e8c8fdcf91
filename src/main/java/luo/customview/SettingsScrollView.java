/*
 * Nested scroll view that intercepts a gesture for scrolling only while
 * SettingsFragment.touchState is -1, so a switch or seek bar that sets it to 0 on touch-down keeps
 * its drag.
 */
package luo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import luo.speedometergps.fragment.SettingsFragment;

public class SettingsScrollView extends NestedScrollView {
    public SettingsScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent event) {
        // Intercepts only when no child has set touchState to 0 on touch-down.
        return SettingsFragment.touchState == -1 && super.onInterceptTouchEvent(event);
    }
}
