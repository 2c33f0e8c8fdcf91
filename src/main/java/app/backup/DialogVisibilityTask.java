/*
 * Runnable that switches the restore progress views of a ProgressDialogHolder, reached through the
 * RestoreDialogHolder it is given; build one per update with the wanted mode.
 */
package app.backup;

import android.view.View;

public final class DialogVisibilityTask implements Runnable{
    public final int mode;public final RestoreDialogHolder holder;
    public DialogVisibilityTask(RestoreDialogHolder holder,int mode){this.mode=mode;this.holder=holder;}
    @Override
    public void run(){
        // 0 hides the progress view, 1 shows it, anything else finishes the restore
        switch(mode){
            case 0:
                holder.worker.progressView.setVisibility(View.INVISIBLE);break;
            case 1:
                holder.worker.progressView.setVisibility(View.VISIBLE);break;
            // The finish case also plays the fragment's completion icon, and only at this point
            // lets the user dismiss the dialog.
            default:
                holder.worker.progressView.setVisibility(View.INVISIBLE);
                holder.worker.fragment.progressIcon.setVisibility(View.VISIBLE);
                holder.worker.fragment.progressIcon.startAnimation();
                holder.worker.dialog.setCancelable(true);
                break;
        }
    }
}
