package app.backup;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.p0_2;

import app.host.ChartSelectionListener;

/**
 * Mode 0 shows the spinner. Any other value ends the backup: hides it, makes the dialog cancelable
 * and plays the completion icon. The casts assume holder.target was built for BackupFragment2.
 */
public final class ProgressBarTask implements Runnable{public final int mode;public final ChartSelectionListener holder;
    public ProgressBarTask(ChartSelectionListener h,int m){mode=m;holder=h;}
    @Override
    public void run(){
        switch(mode){
            case 0:
                ((ProgressBar)((p0_2)holder.target).d).setVisibility(View.VISIBLE);break;
            default:
                ((ProgressBar)((p0_2)holder.target).d).setVisibility(View.INVISIBLE);((AlertDialog)((p0_2)holder.target).h).setCancelable(true);
                ((BackupFragment2)((p0_2)holder.target).i).progressIcon.setVisibility(View.VISIBLE);
                ((BackupFragment2)((p0_2)holder.target).i).progressIcon.startAnimation();break;
        }
    }
}
