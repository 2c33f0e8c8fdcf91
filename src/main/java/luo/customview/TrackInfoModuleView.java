/*
 * Compound row of three text views (label, value and unit) inflated from a layout into this
 * LinearLayout. The setters forward text, color, size and typeface to the matching child.
 */
package luo.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import luo.speedviewgps.R;

public class TrackInfoModuleView extends LinearLayout {
	public TextView labelView;
	public TextView valueView;
	public TextView unitView;

	public TrackInfoModuleView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views here, so the findViewById
		// lookups below can find them.
		inflater.inflate(R.layout.view_trackinfo_module, this);
		this.labelView = this.findViewById(
				R.id.label);
		this.unitView = this.findViewById(
				R.id.unit);
		this.valueView = this.findViewById(
				R.id.value);
	}

	public void setTextLabel(final String label) {
		this.labelView.setText(label);
	}

	public void setTextSize(final float textSize) {
		// Sizes are in raw pixels. The label is drawn at 90% of the value and unit size.
		this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.9f * textSize);
		this.unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setTextUnit(final String unit) {
		this.unitView.setText(unit);
	}

	public void setTextValue(final String value) {
		this.valueView.setText(value);
	}

	public void setTypeFace(final Typeface typeface) {
		// The label gets the typeface only when the locale's language code ends in "en". Unit and
		// value always get it.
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
