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

/**
 * Slider for the alpha of color. currentValue runs from 0 to 1 and maps to alpha 0 to 255.
 */
public final class AlphaSliderView extends SliderViewBase {
	public final Paint p = AppUtils.newPaint().paint;
	public Canvas c2;
	public Bitmap b2;
	public Paint p2;
	public ColorPickerView selector;
	public int color;
	public final Paint p3 = AppUtils.newPaint().paint;
	public final Paint p4 = AppUtils.newPaint().paint;
	public final Paint p5;

	public AlphaSliderView(@NonNull Context c) {
		super(c);
		PaintHolder helper = AppUtils.newPaint();
		helper.color(-1);
		helper.xPerMode(PorterDuff.Mode.CLEAR);
		this.p5 = helper.paint;
		this.p2 = AppUtils.newPaint().paint;
	}

	@Override
	public final void initBuffers() {
		super.initBuffers();
		// The checkerboard under the bar shows through the translucent strips. Its tile uses twice
		// patternSize.
		BitmapShader bitmapShader = AppUtils.createCheckerShader(patternSize * 2);
		this.p.setShader(bitmapShader);
		// Off-screen buffer the size of the view. A translucent thumb is composed here before
		// being copied onto the canvas.
		this.b2 = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		this.c2 = new Canvas(b2);
	}

	@Override
	public final void drawBar(Canvas canvas) {
		int width = canvas.getWidth();
		float height = canvas.getHeight();
		canvas.drawRect(0F, 0F, width, height, p);
		// Strips are at least 2px wide. For example, a width of 1024 gives 4px strips, about 256
		// of them.
		int increment = Math.max(2, width / 256);

		for (int x = 0; x <= width; x += increment) {
			p3.setColor(color);
			// Alpha rises from left to right: x = 0 gives 0 and x = width - 1 gives 255.
			p3.setAlpha(Math.round((float) x / ((float) width - 1) * 255F));
			canvas.drawRect((float) x, 0F, x + increment, height, p3);
		}
	}

	@Override
	public final void drawThumb(Canvas canvas, float value, float centerY) {
		p4.setColor(color);
		p4.setAlpha(Math.round(this.currentValue * 255F));
		if (this.showBorder) canvas.drawCircle(value, centerY, this.handleRadius, p5);
		// A thumb below full alpha needs the checkerboard under its fill, so it is built in b2.
		if (this.currentValue < 1F) {
			// Clear the previous thumb from the buffer before drawing the new one.
			this.c2.drawColor(0, PorterDuff.Mode.CLEAR);
			this.c2.drawCircle(value, centerY, handleRadius * 0.75F + 4, p);
			this.c2.drawCircle(value, centerY, handleRadius * 0.75F + 4, p4);
			PaintHolder helper = AppUtils.newPaint();
			helper.color(-1);
			helper.paint.setStyle(Paint.Style.STROKE);
			helper.paint.setStrokeWidth(6F);
			helper.xPerMode(PorterDuff.Mode.CLEAR);
			this.p2 = helper.paint;
			// A 6px stroke centred 3px outside 0.75 * handleRadius covers 0.75r to 0.75r + 6. It
			// overlaps the outer 4px of the disc drawn above.
			this.c2.drawCircle(value, centerY, p2.getStrokeWidth() / 2F + handleRadius * 0.75F, p2);
			canvas.drawBitmap(this.b2, 0F, 0F, null);
		}
		else {
			// At full alpha no checkerboard is needed, so the disc is drawn straight onto the
			// canvas.
			canvas.drawCircle(value, centerY, this.handleRadius * 0.75F, p4);
		}
	}

	@Override
	public final void onValueChanged(float value) {
		if (this.selector != null) this.selector.setAlphaValue(value);
	}

	public void setColor(int color) {
		this.color = color;
		// The slider position follows the colour's alpha. For example, alpha 128 gives about
		// 0.502.
		this.currentValue = Color.alpha(color) / 255F;
		// Before the bar exists, only the value is stored and nothing is redrawn.
		if (this.bar != null) {
			this.updateBar();
			this.invalidate();
		}
	}

	public void setColorPicker(ColorPickerView listener) {
		this.selector = listener;
	}
}
