/*
 * Keeps at most one pending FinishListener task on a single-thread scheduled executor; onActivity
 * cancels it and schedules a new one, while after shutdown later calls only cancel.
 */
package app.scan;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the capture screen after five minutes without a scan; onActivity() starts the wait
 * again.
 */
public final class InactivityTimer {
    /**
     * 5 * 60 = 300 seconds.
     */
    public static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    public final Activity activity;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new WorkerThreadFactory());
    public ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public final void onActivity() {
        cancel();
        if (!executor.isShutdown()) {
            // The isShutdown check keeps schedule from throwing RejectedExecutionException once
            // shutdown has run.
            inactivityFuture = executor.schedule(new FinishListener(activity), INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public final void shutdown() {
        cancel();
        executor.shutdownNow();
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // Passing true also interrupts the task if it has already started.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }
}
