package app.backup;

import android.view.View;

/**
 * Start and end of a backup run, on the main thread. Mode 0 shows the file total and zero
 * counts (with nothing to copy the bar goes straight to 100); any other mode ends the run: hides
 * the spinner, lets the dialog be cancelled and plays the completion icon.
 */
public final class ProgressUpdateTask implements Runnable {
    public final int mode;
    public final ProgressDialogHolder holder;

    public ProgressUpdateTask(ProgressDialogHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                holder.fileView.setText("" + holder.total);
                holder.databaseView.setText("0");
                holder.fileCountView.setText("0/" + holder.total);
                if (holder.total == 0) {
                    holder.numberProgressBar.setProgress(100);
                }
                break;
            default:
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.dialog.setCancelable(true);
                holder.progressIcon.setVisibility(View.VISIBLE);
                holder.progressIcon.startAnimation();
                break;
        }
    }
}
