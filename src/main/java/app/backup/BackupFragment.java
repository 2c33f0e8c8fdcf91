/*
 * Backup screen fragment. onCreateView inflates fragment_backup, stores the file name, file count
 * and completion icon views, and hands them, with the inflater, to a BackupClickListener on the
 * backup button.
 */
package app.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import luo.customview.HookIcon;
import luo.speedviewgps.R;

/**
 * Backup screen. Its views are kept as fields and also passed to the click listener.
 */
public class BackupFragment extends Fragment {
    /**
     * These stay null until onCreateView runs, and they are replaced each time the view is
     * recreated.
     */
    public TextView fileNameView;
    public TextView fileCountView;
    public HookIcon progressIcon;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_backup, container, false);
        fileNameView = view.findViewById(R.id.tv_file_name);
        fileCountView = view.findViewById(R.id.tv_file_count);
        progressIcon = view.findViewById(R.id.progress_complete);
        ImageButton backupButton = view.findViewById(R.id.ib_backup);
        // The listener keeps the inflater past this call because it uses it later to inflate the
        // dialog layout.
        backupButton.setOnClickListener(new BackupClickListener(this, inflater, progressIcon, fileCountView, fileNameView));
        return view;
    }
}
