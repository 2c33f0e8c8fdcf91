/*
 * Holds a one-entry table of resource ids as a shared static array.
 */
package app.host;

public abstract class IconResources {
    public static final int[] ICON_IDS = {
        2130969267
    };
}
