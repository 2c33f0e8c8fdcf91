package app.common;

/**
 * Runnable whose work is chosen by {@code mode}; {@code target} is the object it works on.
 */
public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public TaskRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                break;
        }
    }
}
