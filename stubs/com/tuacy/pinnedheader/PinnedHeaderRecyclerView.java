/* Stand-in for the com.tuacy pinned-header library's PinnedHeaderRecyclerView (not served): a
 * plain RecyclerView; the pinned header itself is drawn by app.base.PinnedHeaderItemDecoration. */
package com.tuacy.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderRecyclerView extends RecyclerView {

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
