package app.backup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.p0_2;

import app.host.ChartSelectionListener;

import com.daimajia.numberprogressbar.NumberProgressBar;

/**
 * Mode 0 hides the spinner and resets the counters, e.g. count 5 gives "0/5". Any other mode shows
 * the spinner.
 */
public final class ProgressCountTask implements Runnable{public final int mode;public final int count;public final ChartSelectionListener holder;
    public ProgressCountTask(ChartSelectionListener h,int j,int m){mode=m;holder=h;count=j;}
    @Override
    public void run(){
        switch(mode){
            case 0:
                ((ProgressBar)((p0_2)holder.target).d).setVisibility(View.INVISIBLE);
                ((BackupFragment2)((p0_2)holder.target).i).fileCountView.setText(0+"/"+count);
                ((TextView)((p0_2)holder.target).e).setText(""+count);break;
            default:
                ((ProgressBar)((p0_2)holder.target).d).setVisibility(View.VISIBLE);
                // With nothing to process, the bar jumps straight to 100.
                if(count==0){((NumberProgressBar)((p0_2)holder.target).g).setProgress(100);}break;
        }
    }
}
