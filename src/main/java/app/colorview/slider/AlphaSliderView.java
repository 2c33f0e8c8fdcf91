/*
 * Slider that picks the alpha of a color. drawBar paints a checkerboard, then the color fading
 * from transparent to opaque across the width. drawThumb paints a handle filled with the color at
 * the current alpha. setColor stores the color and derives currentValue from its alpha, redrawing
 * only when the bar already exists. onValueChanged forwards slider moves to the attached
 * ColorPickerView. initBuffers has to run before drawThumb draws a translucent thumb, because it
 * creates thumbBitmap, thumbCanvas and the checker shader.
 */
package app.colorview.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import androidx.annotation.NonNull;

import app.common.AppUtils;
import app.common.ColorPickerView;
import app.common.PaintHolder;

public final class AlphaSliderView extends SliderViewBase {
	public final Paint checkerPaint = AppUtils.newPaint().paint;
	public Canvas thumbCanvas;
	public Bitmap thumbBitmap;
	public Paint clearPaint;
	public ColorPickerView selector;
	public int color;
	public final Paint barPaint = AppUtils.newPaint().paint;
	public final Paint thumbPaint = AppUtils.newPaint().paint;
	public final Paint borderPaint;

	public AlphaSliderView(@NonNull Context context) {
		super(context);
		PaintHolder helper = AppUtils.newPaint();
		helper.color(Color.WHITE);
		helper.xPerMode(PorterDuff.Mode.CLEAR);
		this.borderPaint = helper.paint;
		this.clearPaint = AppUtils.newPaint().paint;
	}

	@Override
	public final void initBuffers() {
		super.initBuffers();
		// The checker cells are twice patternSize, so a patternSize of 4 gives an 8-pixel pattern.
		BitmapShader bitmapShader = AppUtils.createCheckerShader(patternSize * 2);
		this.checkerPaint.setShader(bitmapShader);
		// thumbBitmap matches the view's measured size, so thumb coordinates can be used in it
		// unchanged.
		this.thumbBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		this.thumbCanvas = new Canvas(thumbBitmap);
	}

	@Override
	public final void drawBar(Canvas canvas) {
		int width = canvas.getWidth();
		float height = canvas.getHeight();
		canvas.drawRect(0F, 0F, width, height, checkerPaint);
		// Strips are at least 2 pixels wide; a 600-pixel bar gives 600/256 = 2, so about 300
		// strips.
		int increment = Math.max(2, width / 256);

		for (int x = 0; x <= width; x += increment) {
			barPaint.setColor(color);
			// Alpha grows linearly with x; with width 600, x=300 gives round(300/599*255) = 128.
			barPaint.setAlpha(Math.round((float) x / ((float) width - 1) * 255F));
			canvas.drawRect((float) x, 0F, x + increment, height, barPaint);
		}
	}

	@Override
	public final void drawThumb(Canvas canvas, float value, float centerY) {
		thumbPaint.setColor(color);
		// currentValue 0.5 gives round(127.5) = 128.
		thumbPaint.setAlpha(Math.round(this.currentValue * 255F));
		if (this.showBorder) canvas.drawCircle(value, centerY, this.handleRadius, borderPaint);
		// A thumb below full alpha needs the checkerboard under its fill, so it is built in thumbBitmap.
		if (this.currentValue < 1F) {
			// The bitmap is wiped first so the thumb from the previous position does not remain.
			this.thumbCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			this.thumbCanvas.drawCircle(value, centerY, handleRadius * 0.75F + 4, checkerPaint);
			this.thumbCanvas.drawCircle(value, centerY, handleRadius * 0.75F + 4, thumbPaint);
			PaintHolder helper = AppUtils.newPaint();
			helper.color(Color.WHITE);
			helper.paint.setStyle(Paint.Style.STROKE);
			helper.paint.setStrokeWidth(6F);
			helper.xPerMode(PorterDuff.Mode.CLEAR);
			this.clearPaint = helper.paint;
			// The fill has radius 0.75*handleRadius+4. This CLEAR stroke is 6 wide and centred 3
			// beyond 0.75*handleRadius, so it erases the fill's outer 4 pixels plus 2 more. The
			// visible disc therefore ends at 0.75*handleRadius, with a transparent gap around it.
			this.thumbCanvas.drawCircle(value, centerY, clearPaint.getStrokeWidth() / 2F + handleRadius * 0.75F, clearPaint);
			// Drawn at the origin because thumbBitmap covers the whole view.
			canvas.drawBitmap(this.thumbBitmap, 0F, 0F, null);
		}
		else {
			canvas.drawCircle(value, centerY, this.handleRadius * 0.75F, thumbPaint);
		}
	}

	@Override
	public final void onValueChanged(float value) {
		if (this.selector != null) this.selector.setAlphaValue(value);
	}

	public void setColor(int color) {
		this.color = color;
		// Maps the alpha byte into 0..1, for example 128 gives 128/255 ≈ 0.502.
		this.currentValue = Color.alpha(color) / 255F;
		// Without a bar, only the fields change and no redraw is requested.
		if (this.bar != null) {
			this.updateBar();
			this.invalidate();
		}
	}

	public void setColorPicker(ColorPickerView picker) {
		this.selector = picker;
	}
}
