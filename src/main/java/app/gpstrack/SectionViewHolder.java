/*
 * Caches the heading TextView of a section row, found once by id when the holder is created.
 */
package app.gpstrack;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
	public final TextView sectionText;

	public SectionViewHolder(View view) {
		super(view);
		sectionText = view.findViewById(R.id.tv_section);
	}
}
