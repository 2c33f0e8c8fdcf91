package app.backup;

import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

/**
 * Shows on the main thread that one more file is done: "done/total" on the screen, the file name,
 * the done count in the dialog and the percentage on the bar. A null view is left out.
 */
public final class FileProgressTask implements Runnable {
    public final TextView countView;
    public final TextView nameView;
    public final TextView doneView;
    public final NumberProgressBar progressBar;
    public final int done;
    public final int total;
    public final String name;

    public FileProgressTask(TextView countView, TextView nameView, TextView doneView, NumberProgressBar progressBar, int done, int total, String name) {
        this.countView = countView;
        this.nameView = nameView;
        this.doneView = doneView;
        this.progressBar = progressBar;
        this.done = done;
        this.total = total;
        this.name = name;
    }

    @Override
    public final void run() {
        if (countView != null) {
            countView.setText(done + "/" + total);
        }
        if (nameView != null) {
            nameView.setText(name);
        }
        if (doneView != null) {
            doneView.setText("" + done);
        }
        // With no total the bar is already full.
        if (progressBar != null && total > 0) {
            progressBar.setProgress(done * 100 / total);
        }
    }
}
