package app.base;

/**
 * Marks an item decoration that draws pinned headers over the list.
 */
public interface PinnedHeaderSupport {
}
