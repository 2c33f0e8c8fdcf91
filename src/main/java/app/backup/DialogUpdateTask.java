package app.backup;

import android.view.View;
import android.widget.ProgressBar;

import androidx.activity.c_2;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.p0_2;

import app.host.ChartSelectionListener;
import app.transfer.DownloadCallback;

/**
 * Mode 0 shows the spinner. Any other value hides it, makes the dialog cancelable and plays the
 * completion icon, but leaves the dialog on screen. Every branch reaches the views through the
 * DownloadCallback and QueryFilesCallback chain.
 */
public final class DialogUpdateTask implements Runnable{
    public final int mode;public final ChartSelectionListener holder;
    public DialogUpdateTask(ChartSelectionListener h,int m){
        mode=m;holder=h;
    }
    @Override
    public void run(){
        switch(mode){
            case 0:
                ((ProgressBar)((p0_2)((QueryFilesCallback)((DownloadCallback)((c_2)holder.target).b).caller).restoreTask.context).c).setVisibility(View.VISIBLE);break;
            default:
                ((ProgressBar)((p0_2)((QueryFilesCallback)((DownloadCallback)((c_2)holder.target).b).caller).restoreTask.context).c).setVisibility(View.INVISIBLE);
                ((AlertDialog)((p0_2)((QueryFilesCallback)((DownloadCallback)((c_2)holder.target).b).caller).restoreTask.context).b).setCancelable(true);
                ((DriveRestoreFragment)((BackClickListener)((p0_2)((QueryFilesCallback)((DownloadCallback)((c_2)holder.target).b).caller).restoreTask.context).i).host).progressIcon.setVisibility(View.VISIBLE);
                ((DriveRestoreFragment)((BackClickListener)((p0_2)((QueryFilesCallback)((DownloadCallback)((c_2)holder.target).b).caller).restoreTask.context).i).host).progressIcon.startAnimation();break;
        }
    }
}
