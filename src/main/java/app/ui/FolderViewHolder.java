/*
 * Caches a folder row's icon and label views for reuse by FolderListAdapter.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class FolderViewHolder {

    public ImageView icon;
    public TextView label;
}
