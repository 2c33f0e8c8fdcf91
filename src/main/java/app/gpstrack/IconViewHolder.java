/*
 * Holds a row's icon, title, content and divider views, each looked up once by id when the holder
 * is built, so binding needs no repeated findViewById calls.
 */
package app.gpstrack;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class IconViewHolder extends RecyclerView.ViewHolder {
	public final ImageView iconImage;
	public final TextView titleText;
	public final TextView contentText;
	public final View divider;

	public IconViewHolder(View view) {
		super(view);
		iconImage = view.findViewById(R.id.iv_icon);
		titleText = view.findViewById(R.id.tv_title);
		contentText = view.findViewById(R.id.tv_content);
		divider = view.findViewById(R.id.divider);
	}
}
