package app.backup;

import android.view.View;

import app.host.ChartSelectionListener;

/**
 * Mode 0 shows the spinner. Any other value ends the backup: hides it, makes the dialog cancelable
 * and plays the completion icon. The casts assume holder.owner is a RestoreTask built for FolderRestoreFragment.
 */
public final class ProgressBarTask implements Runnable{public final int mode;public final ChartSelectionListener holder;
    public ProgressBarTask(ChartSelectionListener holder,int mode){this.mode=mode;this.holder=holder;}
    @Override
    public void run(){
        switch(mode){
            case 0:
                ((RestoreTask)holder.owner).spinner.setVisibility(View.VISIBLE);break;
            default:
                ((RestoreTask)holder.owner).spinner.setVisibility(View.INVISIBLE);((RestoreTask)holder.owner).dialog.setCancelable(true);
                ((FolderRestoreFragment)((RestoreTask)holder.owner).owner).progressIcon.setVisibility(View.VISIBLE);
                ((FolderRestoreFragment)((RestoreTask)holder.owner).owner).progressIcon.startAnimation();break;
        }
    }
}
