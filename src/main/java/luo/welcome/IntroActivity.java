/*
 * Shows four intro pages in a pager with one button. Each tap moves to the next page, and a tap on
 * the last page finishes the activity.
 */
package luo.welcome;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.signin.ThemedActivity;

import luo.speedviewgps.R;

import welcome.WelcomeFragment0;
import welcome.WelcomeFragment1;
import welcome.WelcomeFragment2;
import welcome.WelcomeFragment5;

/**
 * The intro pages in a pager. The button goes to the next page; on the last page it closes the
 * intro and the main screen shows again.
 */
public class IntroActivity extends ThemedActivity implements View.OnClickListener {
    public ViewPager pager;
    public Button nextButton;

    public IntroActivity() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        pager = findViewById(R.id.intro_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 map to their own fragments; position 3, and any higher one,
                // gets WelcomeFragment5.
                switch (position) {
                    case 0:
                        return new WelcomeFragment0();
                    case 1:
                        return new WelcomeFragment1();
                    case 2:
                        return new WelcomeFragment2();
                    default:
                        return new WelcomeFragment5();
                }
            }

            @Override
            public int getCount() {
                // Four pages, positions 0 to 3, so the default branch serves only position 3.
                return 4;
            }
        });
        nextButton = findViewById(R.id.bt_intro_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // On page 3, next is 4, which is not below the count of 4, so the activity finishes
        // instead of paging.
        int next = pager.getCurrentItem() + 1;
        if (next < pager.getAdapter().getCount()) {
            pager.setCurrentItem(next);
        } else {
            finish();
        }
    }
}
