package xls;

/**
 * Thrown when the maximum number of FORMAT records is exceeded.
 */
@SuppressWarnings("serial")
public final class FormatLimitException extends Exception {
    /**
     * Checked exception, so callers must catch or declare it; the message is fixed.
     */
    public FormatLimitException() {
        super("Internal error:  max number of FORMAT records exceeded");
    }
}
