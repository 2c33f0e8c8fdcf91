package app.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link RecyclerView.ItemDecoration} responsible
 * for rendering sticky pinned headers.
 *
 */
public final class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements PinnedHeaderSupport {
    /**
     * Header area, bottom raised by any push-up; null when no pinned position precedes the first
     * visible item.
     */
    public Rect headerBounds = null;

    public PinnedHeaderItemDecoration() {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Keeps headerBounds unchanged when there is no pinned-header adapter or no child.
        if (!(parent.getAdapter() instanceof PinnedHeaderAdapter) || parent.getChildCount() <= 0) {
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
        // Find the first pinned position before or on the first item.
        int headerPosition = -1;
        // A first child without an adapter position (-1) skips the loop, so no header is drawn.
        for (int i = parent.getChildAdapterPosition(parent.getChildAt(0)); i >= 0; i--) {
            if (adapter.isPinnedPosition(i)) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            headerBounds = null;
            return;
        }
        // Create a view holder for the header.
        RecyclerView.ViewHolder headerHolder = adapter.onCreateViewHolder(
                parent, adapter.getItemViewType(headerPosition));
        // Bind the header view.
        adapter.onBindViewHolder(headerHolder, headerPosition);
        // Created and bound anew on each draw and never attached to the RecyclerView, so it is
        // measured and laid out here.
        final View headerView = headerHolder.itemView;
        // Measure the header to the RecyclerView width minus its horizontal margins.
        if (headerView.isLayoutRequested()) {
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                    headerView.getLayoutParams();
            if (layoutParams == null) {
                throw new NullPointerException("PinnedHeaderItemDecoration");
            }
            // E.g. a 1080 px parent with 16 px margins gives an exact width of 1048.
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getMeasuredWidth() - layoutParams.leftMargin - layoutParams.rightMargin,
                    View.MeasureSpec.EXACTLY
            );
            int heightSpec;
            // MATCH_PARENT and WRAP_CONTENT are negative, so both use the content height.
            if (layoutParams.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            headerView.measure(widthSpec, heightSpec);
            // Layout the view with 0, 0.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        int displacement = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (!adapter.isPinnedPosition(parent.getChildAdapterPosition(parent.getChildAt(i)))) {
                continue;
            }
            // Push the header up when a following pinned item reaches it.
            int childTop = parent.getChildAt(i).getTop();
            int headerBottom = headerView.getHeight();
            // childTop > 0 skips a child at or above the top; a header 100 high with the next
            // pinned top at 60 gives -40.
            if (childTop < headerBottom && childTop > 0) {
                displacement = childTop - headerBottom;
            }
        }
        int saveCount = c.save();
        // Set the canvas' top to the displacement of the original position.
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                headerView.getLayoutParams();
        if (layoutParams == null) {
            throw new NullPointerException("PinnedHeaderItemDecoration");
        }
        c.translate(layoutParams.leftMargin, displacement);
        c.clipRect(0, 0, parent.getWidth(), headerView.getMeasuredHeight());
        headerView.draw(c);
        // Reset canvas' translation and clip.
        c.restoreToCount(saveCount);
        if (headerBounds == null) {
            headerBounds = new Rect();
        }
        // With height 100 and displacement -40 the bounds end at 60.
        headerBounds.set(0, 0, parent.getWidth(), headerView.getMeasuredHeight() + displacement);
    }

    // No item offsets required here, pinned headers paint on top of the first item.
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

}
