/*
 * Detail page that shows one track in a pinned-header list. The track is taken from the shared
 * tracks list at the "position" argument, or is a new empty TrackBean when there are no arguments.
 * The adapter is built in onActivityCreated, after the list view exists, with this fragment as its
 * action listener. The edit dialogs read trackInfo and adapter from this fragment when they are
 * re-created.
 */
package app.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tuacy.pinnedheader.PinnedHeaderRecyclerView;

import app.base.PinnedHeaderItemDecoration;
import app.gpstrack.TrackBean;
import app.gpstrack.TrackInfoDetailAdapter;
import app.gpstrack.TrackInfoListener;
import luo.app.App;
import luo.speedviewgps.R;

public class TrackInfoDetailFragment extends Fragment implements TrackInfoListener {

    public TrackInfoDetailAdapter adapter;
    public PinnedHeaderRecyclerView recyclerView;
    public TrackBean trackInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            int position = bundle.getInt("position");
            // position must be a valid index into the shared tracks list.
            trackInfo = (TrackBean) App.instance.getAppComponent().tracks.get(position);
        } else {
            // With no arguments the page shows a new, empty track.
            trackInfo = new TrackBean();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_track_info_pinned_list_detail, container, false);
        recyclerView = root.findViewById(R.id.track_info_list);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, after onCreateView has set recyclerView; the adapter field is null until
        // then.
        adapter = new TrackInfoDetailAdapter(this, trackInfo);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        adapter.actionListener = this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
