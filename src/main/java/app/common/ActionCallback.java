package app.common;

/**
 * Callback whose action is chosen by {@code mode}; {@code target} is the object it acts on.
 */
public final class ActionCallback {
    public final int mode;
    public final Object target;

    public ActionCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
