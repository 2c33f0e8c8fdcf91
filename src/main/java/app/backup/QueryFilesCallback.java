package app.backup;

import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.p0_2;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.drive.DriveService;
import app.transfer.DownloadCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import luo.speedviewgps.R;

/**
 * Receives the Drive file listing as (name, Long) pairs and downloads only the names not already
 * held locally.
 */
public final class QueryFilesCallback implements OnFailureListener,OnSuccessListener<List<Pair<String,Long>>>{
    public final HttpRequestBuilder restoreTask;
    public QueryFilesCallback(HttpRequestBuilder restoreTask){
        this.restoreTask=restoreTask;
    }
    @Override
    public void onFailure(@NonNull Exception e){
        ((AlertDialog)((p0_2)restoreTask.context).b).setCancelable(true);
        ((AlertDialog)((p0_2)restoreTask.context).b).dismiss();AppUtils.showToastText(((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).getContext(),"3:queryFiles files failed",Toast.LENGTH_LONG);
    }
    @Override
    public void onSuccess(List<Pair<String,Long>> pairs){
        // A null list is reported as a network problem. An empty list shows the "no backup found"
        // message.
        if(pairs==null){
            ((AlertDialog)((p0_2)restoreTask.context).b).setCancelable(true);
            ((AlertDialog)((p0_2)restoreTask.context).b).dismiss();AppUtils.showToastText(((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).getContext(),"0:Check network : queryFiles",Toast.LENGTH_LONG);return;
        }else if(pairs.size()==0){
            ((AlertDialog)((p0_2)restoreTask.context).b).setCancelable(true);
            ((ProgressBar)((p0_2)restoreTask.context).c).setVisibility(View.GONE);
            ((AlertDialog)((p0_2)restoreTask.context).b).dismiss();((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).progressIcon.setVisibility(View.VISIBLE);
            ((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).progressIcon.startAnimation();
            ((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).fileCountView.setText(R.string.no_backup_found);return;
        }
        final ArrayList<String>allFilesInCloud=new ArrayList<>();
        for(Pair<String,Long>dat:pairs){allFilesInCloud.add(dat.first);}
        // Skip files that are already present locally
        allFilesInCloud.removeAll((ArrayList<String>)restoreTask.body);
        // Cloud [a,b,c] with local [b] gives 2 to download. removeAll drops every copy of a local
        // name.
        int fileCount=allFilesInCloud.size();
        // Everything is already local, so the counter reads "0/0" and nothing is downloaded.
        if(fileCount==0){((AlertDialog)((p0_2)restoreTask.context).b).setCancelable(true);
                ((ProgressBar)((p0_2)restoreTask.context).c).setVisibility(View.GONE);
            ((AlertDialog)((p0_2)restoreTask.context).b).dismiss();((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).progressIcon.setVisibility(View.VISIBLE);
            ((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).progressIcon.startAnimation();
            ((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).fileCountView.setText("0/0");return;
        }
        // Pairs follow the order of allFilesInCloud. For duplicate names, the first matching pair
        // is taken.
        final ArrayList<Pair<String,Long>>allDBFilePairsInCloudUnzipped=new ArrayList<>();
        for(String item:allFilesInCloud){
            for(Pair<String,Long>fileDat:pairs){
                if(item.equals(fileDat.first)){allDBFilePairsInCloudUnzipped.add(fileDat);
                    break;
                }
            }
        }
        ((TextView)((p0_2)restoreTask.context).d).setText(""+fileCount);((TextView)((p0_2)restoreTask.context).e).setText(""+0);
        ((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).fileCountView.setText("0/"+fileCount);
        // Single-element arrays let DownloadCallback update the counts from its callbacks. max is
        // the total used for progress.
        final int[]success={0},failed={0};final int max=fileCount;
        final String tmpDir=AppUtils.getExternalCacheDirPath(((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host).getContext())+
                "google_drive_gpx"+File.separator;
        if(!AppUtils.fileExists(tmpDir)){AppUtils.makeDirectory(tmpDir);}
        // Starts the download chain at index 0 of the filtered list.
        DriveRestoreFragment.downloadFileAt(((DriveRestoreFragment)((BackClickListener)((p0_2)restoreTask.context).i).host),(DriveService)restoreTask.client,allDBFilePairsInCloudUnzipped,0,tmpDir,new DownloadCallback(this,tmpDir,success,failed,max));
    }
}
