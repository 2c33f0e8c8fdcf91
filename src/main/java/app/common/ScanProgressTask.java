package app.common;

import app.backup.ProgressDialogHolder;
import app.backup.RestoreFragment;

/**
 * Shows on the restore screen how many GPX tracks the folder scan has found so far and the name of
 * the last one. Touches views, so it must run on the main thread.
 */
public final class ScanProgressTask implements Runnable {
    public final ProgressDialogHolder holder;
    public final int count;
    public final String name;

    public ScanProgressTask(ProgressDialogHolder holder, int count, String name) {
        this.holder = holder;
        this.count = count;
        this.name = name;
    }

    @Override
    public final void run() {
        RestoreFragment fragment = holder.fragment;
        fragment.fileCountView.setText(String.valueOf(count));
        fragment.fileNameView.setText(name);
    }
}
