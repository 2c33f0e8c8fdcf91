package net;

/**
 * Receiver of the start-up network check (JobRunnable 12); it carries the screen that shows the
 * banner.
 */
public interface NetworkCallback {
}
