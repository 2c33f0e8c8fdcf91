package app.common;

/**
 * Runnable whose work is chosen by {@code mode}; {@code target} is the object it works on and
 * {@code argument} the second object it needs.
 */
public final class JobRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    public JobRunnable(Object target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                break;
        }
    }
}
