/*
 * Feeds folder names to a list view. Each row's views are found once and kept in a
 * FolderViewHolder stored as the row's tag, so reused rows skip the lookups.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import luo.speedviewgps.R;

/**
 * Lists the folder names shown in the folder chooser.
 */
public final class FolderListAdapter extends BaseAdapter {

    public final Context context;

    /**
     * Keeps the list passed in, not a copy, so edits to it appear after notifyDataSetChanged; each
     * item must be a CharSequence, because getView casts it.
     */
    public final List items;

    public final LayoutInflater inflater;

    public FolderListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        FolderViewHolder holder;

        if (convertView == null) {
            holder = new FolderViewHolder();
            // Inflated with no parent, so the root layout parameters from the XML are not applied.
            convertView = inflater.inflate(R.layout.list_item_select_folder, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.img_folder);
            holder.label = (TextView) convertView.findViewById(R.id.text_path_folder);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        // Set on every bind, for new and reused rows alike, so every row shows the folder icon.
        holder.icon.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_folder));
        holder.label.setText((CharSequence) items.get(position));
        return convertView;
    }
}
