/*
 * Runnable that updates the Drive restore dialog from a download callback chain. It reaches the
 * RestoreTask through holder.owner (a TaskRunnable), then that runnable's target DownloadCallback,
 * then the callback's QueryFilesCallback, then its folder query worker. Mode 0 shows the spinner,
 * and any other mode ends the run.
 */
package app.backup;

import android.view.View;

import app.common.BackClickListener;
import app.common.TaskRunnable;
import app.host.ChartSelectionListener;
import app.transfer.DownloadCallback;

public final class DialogUpdateTask implements Runnable{
    public final int mode;public final ChartSelectionListener holder;
    public DialogUpdateTask(ChartSelectionListener holder,int mode){
        this.mode=mode;this.holder=holder;
    }
    @Override
    public void run(){
        switch(mode){
            case 0:
                ((RestoreTask)((QueryFilesCallback)((DownloadCallback)((TaskRunnable)holder.owner).target).caller).folderQuery.worker).spinner.setVisibility(View.VISIBLE);break;
            // The finish order is: hide the spinner, let the user dismiss the dialog, then show
            // and animate the fragment's completion icon. Each cast throws ClassCastException if
            // the holder was built on a different chain.
            default:
                ((RestoreTask)((QueryFilesCallback)((DownloadCallback)((TaskRunnable)holder.owner).target).caller).folderQuery.worker).spinner.setVisibility(View.INVISIBLE);
                ((RestoreTask)((QueryFilesCallback)((DownloadCallback)((TaskRunnable)holder.owner).target).caller).folderQuery.worker).dialog.setCancelable(true);
                ((RestoreDriveFragment)((BackClickListener)((RestoreTask)((QueryFilesCallback)((DownloadCallback)((TaskRunnable)holder.owner).target).caller).folderQuery.worker).owner).target).progressIcon.setVisibility(View.VISIBLE);
                ((RestoreDriveFragment)((BackClickListener)((RestoreTask)((QueryFilesCallback)((DownloadCallback)((TaskRunnable)holder.owner).target).caller).folderQuery.worker).owner).target).progressIcon.startAnimation();break;
        }
    }
}
