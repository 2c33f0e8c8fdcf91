package app.backup;

/**
 * Told once for every upload of a Drive backup run that did not give a file id.
 */
public interface CompletionCallback {
    void increment();
}
