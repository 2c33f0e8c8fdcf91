package luo.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import luo.speedviewgps.R;

/**
 * Label, value and unit row inflated from view_trackinfo_module as children of this layout.
 */
public class TrackInfoModuleView extends LinearLayout {
	public TextView labelView;
	public TextView valueView;
	public TextView unitView;

	public TrackInfoModuleView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_trackinfo_module, this);
		this.labelView = (TextView) ((View) this.findViewById(
				R.id.label));
		this.unitView = (TextView) ((View) this.findViewById(
				R.id.unit));
		this.valueView = (TextView) ((View) this.findViewById(
				R.id.value));
	}

	public void setTextLabel(final String label) {
		this.labelView.setText(label);
	}

	public void setTextSize(final float textSize) {
		// Unit 0 means raw pixels. The label is drawn at 90% of the value and unit size.
		this.labelView.setTextSize(0, 0.9f * textSize);
		this.unitView.setTextSize(0, textSize);
		this.valueView.setTextSize(0, textSize);
	}

	public void setTextUnit(final String unit) {
		this.unitView.setText(unit);
	}

	public void setTextValue(final String value) {
		this.valueView.setText(value);
	}

	public void setTypeFace(final Typeface typeface) {
		// The label takes the typeface only when the language code ends with "en". Unit and value
		// always take it.
		if (this.getResources().getConfiguration().locale.getLanguage().endsWith("en")) {
			this.labelView.setTypeface(typeface);
		}
		this.unitView.setTypeface(typeface);
		this.valueView.setTypeface(typeface);
	}

	public void setUnitColor(final int color) {
		this.unitView.setTextColor(color);
	}
}
