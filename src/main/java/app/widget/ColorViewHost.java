package app.widget;

/**
 * Marks the views that host the colour picker's controls (ColorViewBase).
 */
public interface ColorViewHost {
}
