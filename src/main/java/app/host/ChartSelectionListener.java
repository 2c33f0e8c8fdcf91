package app.host;

/**
 * Listener whose action is chosen by {@code mode}; {@code owner} is the object it acts on.
 */
public final class ChartSelectionListener {
    public final int mode;
    public final Object owner;

    public ChartSelectionListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
