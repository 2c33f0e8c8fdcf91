package luo.speedometergps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tuacy.pinnedheader.PinnedHeaderRecyclerView;

import app.base.PinnedHeaderItemDecoration;
import luo.speedviewgps.R;

/**
 * The track list of TrackInfoListActivity, with the day sections pinned while scrolling. The
 * activity's loader gives the list its adapter once the tracks are read.
 */
public class TrackInfoPinnedListFragment extends Fragment {

    public PinnedHeaderRecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_track_info_pinned_list, container, false);
        recyclerView = root.findViewById(R.id.track_info_list);
        recyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        return root;
    }
}
