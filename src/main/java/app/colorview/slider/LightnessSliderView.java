/*
 * Slider for the HSV value component, named lightness here. The bar sweeps that value from 0 to 1
 * while keeping the stored color's hue and saturation, and the thumb shows the color at the
 * current value. setColor takes currentValue from the color's HSV value and redraws when the bar
 * exists. onValueChanged passes moves to the attached ColorPickerView's setLightness.
 */
package app.colorview.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import androidx.annotation.NonNull;

import app.common.AppUtils;
import app.common.ColorPickerView;
import app.common.PaintHolder;

public final class LightnessSliderView extends SliderViewBase {
	public int color;
	public ColorPickerView selector;
	public final Paint barPaint = AppUtils.newPaint().paint;
	public final Paint thumbPaint = AppUtils.newPaint().paint;
	public final Paint borderPaint;

	public LightnessSliderView(@NonNull Context context) {
		super(context);
		PaintHolder helper = AppUtils.newPaint();
		helper.color(Color.WHITE);
		helper.xPerMode(PorterDuff.Mode.CLEAR);
		this.borderPaint = helper.paint;
	}

	@Override
	public final void drawBar(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		float[] component = new float[3];
		Color.colorToHSV(color, component);
		// Strips are at least 2 pixels wide; 600/256 = 2.
		int increment = Math.max(2, width / 256);


		for (int x = 0; x <= width; x += increment) {
			// With width 600, x=300 gives 300/599 ≈ 0.5.
			float lightness = (float) x / ((float) width - 1);
			// Only the value slot changes; hue and saturation stay those of color.
			component[2] = lightness;
			barPaint.setColor(Color.HSVToColor(component));
			canvas.drawRect((float) x, 0F, x + increment, height, barPaint);
		}

	}

	@Override
	public final void drawThumb(Canvas canvas, float value, float centerY) {
		// Hue and saturation are re-read from color on each draw, so only the value follows the
		// thumb.
		float lightness = this.currentValue;
		float[] component = new float[3];
		Color.colorToHSV(color, component);
		component[2] = lightness;
		thumbPaint.setColor(Color.HSVToColor(component));
		if (this.showBorder) canvas.drawCircle(value, centerY, this.handleRadius, borderPaint);
		canvas.drawCircle(value, centerY, this.handleRadius * 0.75F, thumbPaint);
	}

	@Override
	public final void onValueChanged(float value) {
		if (this.selector != null) this.selector.setLightness(value);
	}

	public void setColor(int color) {
		this.color = color;
		float[] component = new float[3];
		Color.colorToHSV(color, component);
		// A pure red such as 0xFFFF0000 has value 1, which puts the thumb at the far end.
		this.currentValue = component[2];
		if (this.bar != null) {
			this.updateBar();
			this.invalidate();
		}
	}

	public void setColorPicker(ColorPickerView picker) {
		this.selector = picker;
	}
}
