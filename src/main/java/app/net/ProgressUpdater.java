/*
 * Main-thread runnable that sets a progress dialog to the percentage of bytes sent, using the
 * running count and the total captured when it was posted.
 */
package app.net;

import app.map.UploadTaskHolder;

public final class ProgressUpdater implements Runnable {
    public final long total;
    public final ProgressListener listener;
    public final long current;

    public ProgressUpdater(long total, long current, ProgressListener progressCallback) {
        this.listener = progressCallback;
        this.total = total;
        this.current = current;
    }

    @Override
    public final void run() {
        ProgressListener listener = this.listener;
        if (listener != null) {
            // The listener must be an UploadTaskHolder, whose value is a ProgressDialog, or the
            // cast throws.
            UploadTaskHolder holder = (UploadTaskHolder) listener;
            int type = holder.type;
            long total = this.total;
            long current = this.current;
            // Every branch prints the counts and sets the same percentage, whatever the holder's
            // type.
            switch (type) {
                case 14:
                    System.out.println(current + "/" + total);
                    // Float division, then truncation: 2048 of 5000 gives 40.96, set as 40. A
                    // total of 0 gives NaN, which the int cast turns into 0.
                    holder.value.setProgress((int) ((float) current / total * 100.0F));
                    break;
                case 15:
                    System.out.println(current + "/" + total);
                    holder.value.setProgress((int) ((float) current / total * 100.0F));
                    break;
                default:
                    System.out.println(current + "/" + total);
                    holder.value.setProgress((int) ((float) current / total * 100.0F));
                    break;
            }
        }
    }
}
