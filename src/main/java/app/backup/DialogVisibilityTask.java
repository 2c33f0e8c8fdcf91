package app.backup;

import android.view.View;

/**
 * Touches views, so it must run on the main thread.
 */
public final class DialogVisibilityTask implements Runnable{
    public final int mode;public final RestoreDialogHolder holder;
    public DialogVisibilityTask(RestoreDialogHolder h,int m){mode=m;holder=h;}
    @Override
    public void run(){
        // 0 hides the progress view, 1 shows it, anything else finishes the restore
        switch(mode){
            case 0:
                holder.fragment.progressView.setVisibility(View.INVISIBLE);break;
            case 1:
                holder.fragment.progressView.setVisibility(View.VISIBLE);break;
            default:
                holder.fragment.progressView.setVisibility(View.INVISIBLE);
                ((RestoreFragment)holder.fragment.fragment).progressIcon.setVisibility(View.VISIBLE);
                ((RestoreFragment)holder.fragment.fragment).progressIcon.startAnimation();
                // The dialog is created non-cancelable in RestoreFragment; only the finishing mode
                // lets the user close it.
                holder.fragment.dialog.setCancelable(true);
                break;
        }
    }
}
