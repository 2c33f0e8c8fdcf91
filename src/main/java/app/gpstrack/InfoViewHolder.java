/*
 * Holds the title, content and divider views of a text-only row, looked up once by id at
 * construction for later binding.
 */
package app.gpstrack;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class InfoViewHolder extends RecyclerView.ViewHolder {
	public final TextView titleText;
	public final TextView contentText;
	public final View divider;

	public InfoViewHolder(View view) {
		super(view);
		titleText = view.findViewById(R.id.tv_title);
		contentText = view.findViewById(R.id.tv_content);
		divider = view.findViewById(R.id.divider);
	}
}
