/*
 * Runnable that updates file counts for a folder restore through the RestoreTask in holder.owner.
 * Mode 0 hides the spinner and writes the total, so count 5 shows "0/5" in the fragment and "5" in
 * the dialog. Any other mode shows the spinner and, when count is 0, fills the progress bar to
 * 100.
 */
package app.backup;

import android.view.View;

import app.host.ChartSelectionListener;

public final class ProgressCountTask implements Runnable{public final int mode;public final int count;public final ChartSelectionListener holder;
    public ProgressCountTask(ChartSelectionListener holder,int count,int mode){this.mode=mode;this.holder=holder;this.count=count;}
    @Override
    public void run(){
        switch(mode){
            case 0:
                ((RestoreTask)holder.owner).spinner.setVisibility(View.INVISIBLE);
                ((FolderRestoreFragment)((RestoreTask)holder.owner).owner).fileCountView.setText(0+"/"+count);
                ((RestoreTask)holder.owner).fileView.setText(""+count);break;
            default:
                ((RestoreTask)holder.owner).spinner.setVisibility(View.VISIBLE);
                if(count==0){((RestoreTask)holder.owner).numberProgressBar.setProgress(100);}break;
        }
    }
}
