package luo.speedometergps;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.backup.BackupFragment;
import app.backup.FolderRestoreFragment;
import app.backup.RestoreFragment;
import app.common.BackClickListener;
import app.host.PageSelectListener;
import app.host.TabPagerAdapter;
import app.ui.signin.ThemedActivity;
import luo.customview.PageIndicatorView;
import luo.speedviewgps.R;

/**
 * Backup to the phone and restore from it, as two pages. The restore page picks a folder through
 * the system picker from Android 10 on, and through the app's folder browser before it.
 */
public class BackupPhoneActivity extends ThemedActivity {
    public ImageView backButton;
    public ViewPager viewPager;
    public PageIndicatorView indicatorView;

    public BackupPhoneActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_phone);

        // Back button.
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackClickListener(this, 4));

        ArrayList fragments = new ArrayList();
        fragments.add(new BackupFragment());
        fragments.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new RestoreFragment() : new FolderRestoreFragment());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, 1));
        indicatorView = findViewById(R.id.indicator_view);
        indicatorView.setIndicatorCount(fragments.size());
        viewPager.addOnPageChangeListener(new PageSelectListener(this, 1));
    }
}
