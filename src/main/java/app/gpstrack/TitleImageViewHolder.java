/*
 * Holds a row's title text and content image, each found once by id at construction so the adapter
 * can bind them directly.
 */
package app.gpstrack;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import luo.speedviewgps.R;

public final class TitleImageViewHolder extends RecyclerView.ViewHolder {
	public final TextView titleText;
	public final ImageView contentImage;

	public TitleImageViewHolder(View view) {
		super(view);
		titleText = view.findViewById(R.id.tv_title);
		contentImage = view.findViewById(R.id.iv_content);
	}
}
