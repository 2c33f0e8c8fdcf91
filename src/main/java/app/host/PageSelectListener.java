package app.host;

import androidx.viewpager.widget.ViewPager;

import app.ui.signin.ThemedActivity;

import luo.speedometergps.BackupGoogleDriveActivity;
import luo.speedometergps.BackupPhoneActivity;

/**
 * Keeps the page indicator in step with the pager. Kind 0 expects a BackupGoogleDriveActivity, any
 * other kind a BackupPhoneActivity; a mismatch throws ClassCastException.
 */
public final class PageSelectListener implements ViewPager.OnPageChangeListener {
    public final int kind;
    public final ThemedActivity pager;

    public PageSelectListener(ThemedActivity pager, int kind) {
        this.kind = kind;
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) { }

    @Override
    public final void onPageScrollStateChanged(int i) { }

    @Override
    public final void onPageSelected(int i) {
        switch(this.kind) {
            case 0:
                ((BackupGoogleDriveActivity)this.pager).indicatorView.setCurIndicatorIndex(i);
            break;
            default:
                ((BackupPhoneActivity)this.pager).indicatorView.setCurIndicatorIndex(i);
            break;
        }
    }
}
