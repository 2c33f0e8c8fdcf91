/*
 * Handles the Drive folder listing for a restore. On failure or a null list it dismisses the
 * dialog with a toast. On an empty listing, or one whose files are all already local, it shows the
 * completion state. Otherwise it sets the counters and starts downloading the missing files one at
 * a time through RestoreDriveFragment.downloadFileAt. The RestoreTask and RestoreDriveFragment are
 * reached through folderQuery.worker and its BackClickListener owner.
 */
package app.backup;

import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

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
 * Receives the Drive file listing as (name, id) pairs and downloads only the names not already
 * held locally.
 */
public final class QueryFilesCallback implements OnFailureListener,OnSuccessListener<List<Pair<String,String>>>{
    /**
     * Supplies the worker RestoreTask, the local file names and the Drive service used below.
     */
    public final HttpRequestBuilder folderQuery;
    public QueryFilesCallback(HttpRequestBuilder folderQuery){
        this.folderQuery=folderQuery;
    }
    @Override
    public void onFailure(@NonNull Exception e){
        ((RestoreTask)folderQuery.worker).dialog.setCancelable(true);
        ((RestoreTask)folderQuery.worker).dialog.dismiss();AppUtils.showToastText(((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).getContext(),"3:queryFiles files failed",Toast.LENGTH_LONG);
    }
    @Override
    public void onSuccess(List<Pair<String,String>> pairs){
        // A null list is treated as a network failure, which is different from an empty list,
        // meaning the folder holds no backups.
        if(pairs==null){
            ((RestoreTask)folderQuery.worker).dialog.setCancelable(true);
            ((RestoreTask)folderQuery.worker).dialog.dismiss();AppUtils.showToastText(((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).getContext(),"0:Check network : queryFiles",Toast.LENGTH_LONG);return;
        }else if(pairs.size()==0){
            ((RestoreTask)folderQuery.worker).dialog.setCancelable(true);
            ((RestoreTask)folderQuery.worker).spinner.setVisibility(View.GONE);
            ((RestoreTask)folderQuery.worker).dialog.dismiss();((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).progressIcon.setVisibility(View.VISIBLE);
            ((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).progressIcon.startAnimation();
            ((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).fileCountView.setText(R.string.no_backup_found);return;
        }
        final ArrayList<String>allFilesInCloud=new ArrayList<>();
        for(Pair<String,String>dat:pairs){allFilesInCloud.add(dat.first);}
        // Skip files that are already present locally
        allFilesInCloud.removeAll((ArrayList<String>)folderQuery.localFiles);
        // Example: cloud names a, b, c with local b leave a and c, so fileCount is 2. removeAll
        // drops every copy of a local name. It also casts localFiles to ArrayList, which throws if
        // it is another List type.
        int fileCount=allFilesInCloud.size();
        // Everything is already local, so the finished state is shown with 0/0 and no download
        // starts.
        if(fileCount==0){((RestoreTask)folderQuery.worker).dialog.setCancelable(true);
                ((RestoreTask)folderQuery.worker).spinner.setVisibility(View.GONE);
            ((RestoreTask)folderQuery.worker).dialog.dismiss();((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).progressIcon.setVisibility(View.VISIBLE);
            ((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).progressIcon.startAnimation();
            ((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).fileCountView.setText("0/0");return;
        }
        // Rebuilds (name, id) pairs in the order of the remaining names, taking the first listing
        // entry whose name matches, because the download needs the Drive id.
        final ArrayList<Pair<String,String>>allDBFilePairsInCloudUnzipped=new ArrayList<>();
        for(String item:allFilesInCloud){
            for(Pair<String,String>fileDat:pairs){
                if(item.equals(fileDat.first)){allDBFilePairsInCloudUnzipped.add(fileDat);
                    break;
                }
            }
        }
        ((RestoreTask)folderQuery.worker).driveView.setText(""+fileCount);((RestoreTask)folderQuery.worker).fileView.setText(""+0);
        ((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).fileCountView.setText("0/"+fileCount);
        // Single-element arrays let DownloadCallback change the success and failure counts it
        // shares with this call; max is the number of downloads expected.
        final int[]success={0},failed={0};final int max=fileCount;
        // Downloads go into a google_drive_gpx folder under the external cache directory, which is
        // created here if it is missing.
        final String tmpDir=AppUtils.getExternalCacheDirPath(((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target).getContext())+
                "google_drive_gpx"+File.separator;
        if(!AppUtils.fileExists(tmpDir)){AppUtils.makeDirectory(tmpDir);}
        // Index 0 starts with the first pair; the shared counters and tmpDir travel inside the
        // DownloadCallback.
        RestoreDriveFragment.downloadFileAt(((RestoreDriveFragment)((BackClickListener)((RestoreTask)folderQuery.worker).owner).target),(DriveService)folderQuery.service,allDBFilePairsInCloudUnzipped,0,tmpDir,new DownloadCallback(this,tmpDir,success,failed,max));
    }
}
