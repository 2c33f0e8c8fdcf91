/*
 * Lets touches pass to the child views instead of being taken by the ScrollView, except while
 * SettingsFragment.touchState is -1.
 */
package luo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import luo.speedometergps.fragment.SettingsFragment;

/**
 * 修改ScrollView的滑动逻辑。
 * Method: onInterceptTouchEvent
 * SettingsFragment.touchState == -1时执行正常的onInterceptTouch事件，
 * SettingsFragment.touchState != -1时不拦截触摸事件。
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This static flag is read again on every intercept check, so another screen can turn
        // scrolling off while a drag is under way.
        if (SettingsFragment.touchState == -1) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}
