package app.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Offer simple way to define some items as pinned headers,
 * they will be shown at the top of list when scrolling up.
 *
 */
public abstract class PinnedHeaderAdapter extends RecyclerView.Adapter {
    /**
     * Queried for positions from the first visible item down to 0.
     */
    public abstract boolean isPinnedPosition(int position);
}
