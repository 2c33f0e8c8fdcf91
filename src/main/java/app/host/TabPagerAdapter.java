/*
 * Serves a fixed list of fragments to a ViewPager, one per position. Both kinds return the same
 * results, so kind does not change the behaviour.
 */
package app.host;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public final int kind;
    public final List fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList fragments, int kind) {
        // With this behaviour, only the current page's fragment is moved to RESUMED, and the other
        // attached pages stay at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.kind = kind;
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int position) {
        switch(this.kind) {
            case 0:
                // position must be a valid index into the list; because getCount reports the list
                // size, the pager only asks for positions inside it.
                return (Fragment)this.fragments.get(position);
            default:
                return (Fragment)this.fragments.get(position);
        }
    }

    @Override
    public final int getCount() {
        switch(this.kind) {
            case 0:
                return this.fragments.size();
            default:
                return this.fragments.size();
        }
    }
}
