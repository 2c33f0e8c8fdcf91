/*
 * Fragment that inflates the restore screen and keeps its file name, file count and completion
 * icon views in public fields so other tasks can update them. It sends the restore button's clicks
 * to BackClickListener.
 */
package app.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.common.BackClickListener;
import luo.customview.HookIcon;
import luo.speedviewgps.R;

/**
 * Restore screen before Android 10: the folder is picked in the app's own folder browser. Uses the
 * same layout as RestoreFragment. ProgressBarTask and ProgressCountTask read its views.
 */
public class FolderRestoreFragment extends Fragment{
    public TextView fileNameView,fileCountView;
    public HookIcon progressIcon;
    public String path="";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // The public view fields stay null until this runs, so any task that updates them must run
        // after the view exists.
        View rootView=inflater.inflate(R.layout.fragment_restore,container,false);
        fileNameView=rootView.findViewById(R.id.tv_file_name);fileCountView=rootView.findViewById(R.id.tv_file_count);
        progressIcon=rootView.findViewById(R.id.progress_complete);
        // Action code 16 identifies this fragment to BackClickListener; RestoreFragment passes 15
        // for the same button.
        ImageButton restoreButton=rootView.findViewById(R.id.ib_backup);restoreButton.setOnClickListener(new BackClickListener(this,16));
        return rootView;
    }
}
