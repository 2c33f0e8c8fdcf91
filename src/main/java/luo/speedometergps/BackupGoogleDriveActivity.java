/*
 * Sets the layout and wires the back button to BackClickListener mode 3. It then builds a two-page
 * pager from a fragment list: the Drive backup page first, then the restore page, through
 * TabPagerAdapter mode 0. The page indicator and a PageSelectListener in mode 0 are attached to
 * the pager.
 */
package luo.speedometergps;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.backup.DriveSyncFragment;
import app.backup.RestoreDriveFragment;
import app.common.BackClickListener;
import app.host.PageSelectListener;
import app.host.TabPagerAdapter;
import app.ui.signin.ThemedActivity;
import luo.customview.PageIndicatorView;
import luo.speedviewgps.R;

/**
 * Backup to Google Drive and restore from it, as two pages. Both use the Google account signed in
 * on the settings screen.
 */
public class BackupGoogleDriveActivity extends ThemedActivity {
    public ImageView backButton;
    public ViewPager viewPager;
    public PageIndicatorView indicatorView;

    public BackupGoogleDriveActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_google_drive);

        // Back button.
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackClickListener(this, 3));

        // The order of the adds below fixes the page order.
        ArrayList fragments = new ArrayList();
        fragments.add(new DriveSyncFragment());
        fragments.add(new RestoreDriveFragment());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, 0));
        indicatorView = findViewById(R.id.indicator_view);
        // The dot count is taken from the list size, so adding a page keeps the dots in step with
        // the pages.
        indicatorView.setIndicatorCount(fragments.size());
        viewPager.addOnPageChangeListener(new PageSelectListener(this, 0));
    }
}
