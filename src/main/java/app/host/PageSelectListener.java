/*
 * Keeps a page indicator in step with a ViewPager by passing each newly selected position to the
 * activity's indicatorView. Kind 0 treats the activity as a BackupGoogleDriveActivity and any
 * other kind as a BackupPhoneActivity; scroll events are ignored.
 */
package app.host;

import androidx.viewpager.widget.ViewPager;

import app.ui.signin.ThemedActivity;

import luo.speedometergps.BackupGoogleDriveActivity;
import luo.speedometergps.BackupPhoneActivity;

public final class PageSelectListener implements ViewPager.OnPageChangeListener {
    public final int kind;
    public final ThemedActivity activity;

    public PageSelectListener(ThemedActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageSelected(int position) {
        // The kind must match the activity's real class; a mismatch fails with a
        // ClassCastException at the cast on the first page change.
        switch(this.kind) {
            case 0:
                ((BackupGoogleDriveActivity)this.activity).indicatorView.setCurIndicatorIndex(position);
            break;
            default:
                ((BackupPhoneActivity)this.activity).indicatorView.setCurIndicatorIndex(position);
            break;
        }
    }
}
