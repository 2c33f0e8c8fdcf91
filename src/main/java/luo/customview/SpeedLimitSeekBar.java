/*
 * Horizontal seek bar that maps a value between minValue and maxValue onto a thumb x between
 * minThumbX and maxThumbX. onMeasure sizes the track and thumb from the view. setRangeAndValue and
 * drag moves convert between value and thumb x with the same linear formula. onDraw paints the
 * track in two parts split at the thumb. Drags report each new value to the listener. touchState
 * goes to 0 on touch-down and back to -1 on release or cancel, so SettingsScrollView does not take
 * over the drag.
 */
package luo.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.backup.SettingsSignInListener;
import app.ui.SpeedLimitListener;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

public class SpeedLimitSeekBar extends View {

	public boolean enabled = true;
	public int viewWidth = 1;
	public int viewHeight = 1;
	public float thumbRadius = 1f;
	public float thumbX = 0f;
	public float centerY = 0f;
	public float minThumbX = 0f;
	public float maxThumbX = 0f;
	public boolean dragging = false;
	public float minValue = 20f;
	public float maxValue = 160f;
	public float currentValue = 50f;
	public final int thumbColor;
	public int color = 0xff841e12;
	public final int unselectedColor;
	public final int pressedColor;
	public final Paint paint;
	public final PaintFlagsDrawFilter drawFilter;
	public RectF trackRect;
	public float touchDownX;
	public float touchDownY;
	public float touchStartThumbX;
	public float trackLeft;
	public float trackTop;
	public float trackRight;
	public float trackBottom;
	public SpeedLimitListener valueListener;

	public SpeedLimitSeekBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		this.drawFilter = new PaintFlagsDrawFilter(
				0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.paint.setSubpixelText(true);
		this.paint.setDither(true);
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		final Resources resources = this.getResources();
		this.thumbColor = resources.getColor(R.color.black);
		this.unselectedColor = resources.getColor(R.color.button_unselect);
		this.pressedColor = resources.getColor(R.color.button_press);
	}

	/**
	 * After measuring a 500x100 view (thumb x 45 to 455), min 20, max 160 and value 90 give thumbX
	 * = 45 + 70/140 * 410 = 250. Called before the first measure, both thumb limits are 0, so
	 * thumbX is 0 until onMeasure recomputes it from currentValue.
	 */
	public final void setRangeAndValue(final float min, final float max, final float value) {
		this.minValue = min;
		this.maxValue = max;
		this.currentValue = value;
		// the stored value stays as given; only the thumb and the listener see it clamped
		final float clampedValue = (value > max) ? max : ((value < min) ? min : value);
		this.thumbX = this.minThumbX + (clampedValue - min) / (max - min)
				* (this.maxThumbX - this.minThumbX);
		// The listener is notified even without a drag, and it is cast to SettingsSignInListener
		// before the call.
		if (this.valueListener != null) {
			((SettingsSignInListener) this.valueListener).onSpeedChanged(clampedValue);
		}
		this.invalidate();
	}

	public float getCurrentValue() {
		return this.currentValue;
	}

	@Override
	public final void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// trackRect stays null until the first onMeasure, so nothing is drawn before layout.
		if (this.trackRect != null) {
			// Clamped again because onMeasure maps the stored currentValue, which setRangeAndValue
			// keeps unclamped. An out-of-range value would otherwise put the thumb off the track.
			if (this.thumbX > this.maxThumbX) {
				this.thumbX = this.maxThumbX;
			} else if (this.thumbX < this.minThumbX) {
				this.thumbX = this.minThumbX;
			}
			// draw background
			canvas.setDrawFilter(this.drawFilter);
			canvas.drawColor(Color.TRANSPARENT);
			// track
			this.paint.setColor(this.color);
			// The part left of the thumb uses color, and the rest uses unselectedColor.
			canvas.drawRect(this.trackRect.left, this.trackRect.top, this.thumbX, this.trackRect.bottom, this.paint);
			this.paint.setColor(this.unselectedColor);
			canvas.drawRect(this.thumbX, this.trackRect.top, this.trackRect.right, this.trackRect.bottom, this.paint);
			if (!this.enabled) {
				this.paint.setColor(this.pressedColor);
				// The same paint draws every shape, so alpha goes back to 255 before the next
				// fill.
				this.paint.setAlpha(150);
				canvas.drawRect(this.trackRect, this.paint);
				this.paint.setAlpha(255);
			}
			// thumb
			this.paint.setColor(this.thumbColor);
			// A black circle with a colored one 2% smaller on top leaves a thin black ring, about
			// 0.9 px at radius 45.
			canvas.drawCircle(this.thumbX, this.centerY, this.thumbRadius, this.paint);
			this.paint.setColor(this.color);
			canvas.drawCircle(this.thumbX, this.centerY, this.thumbRadius * 0.98f, this.paint);
			if (!this.enabled) {
				this.paint.setColor(this.pressedColor);
				this.paint.setAlpha(150);
				canvas.drawCircle(this.thumbX, this.centerY, this.thumbRadius * 0.98f, this.paint);
				this.paint.setAlpha(255);
			}
		}
	}

	@Override
	public final void onMeasure(final int width, final int height) {
		super.onMeasure(width, height);
		this.viewWidth = MeasureSpec.getSize(width);
		this.viewHeight = MeasureSpec.getSize(height);
		// track properties
		final float trackHeight = this.viewHeight * 0.3f;
		// For a 500x100 view: track height 30, thumb radius 45, track from x 6 to 494 and y 35 to
		// 65, thumb x from 45 to 455.
		this.thumbRadius = this.viewHeight * 0.45f;
		this.trackLeft = 0 + trackHeight * 0.2f;
		this.trackTop = (this.viewHeight - trackHeight) * 0.5f;
		this.trackRight = this.viewWidth - trackHeight * 0.2f;
		this.trackBottom = (this.viewHeight + trackHeight) * 0.5f;
		this.trackRect = new RectF(this.trackLeft, this.trackTop, this.trackRight, this.trackBottom);
		// thumb properties
		this.minThumbX = this.thumbRadius;
		this.maxThumbX = this.viewWidth - this.thumbRadius;
		this.thumbX = this.minThumbX + (this.currentValue - this.minValue) / (this.maxValue - this.minValue)
				* (this.maxThumbX - this.minThumbX);
		this.centerY = this.viewHeight * 0.5f;
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent motion) {
		// A disabled bar does not consume the touch and leaves touchState unchanged, so the
		// scroll view still intercepts.
		if (!this.enabled) {
			return false;
		}
		final int action = motion.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				SettingsFragment.touchState = 0;
				this.touchDownX = motion.getX();
				this.touchDownY = motion.getY();
				this.touchStartThumbX = this.thumbX;
				// Starts a drag only if the touch lies within twice the thumb radius of the thumb
				// center, comparing squared distances. At radius 45 that is 90 px. Touches
				// elsewhere set touchState but never move the thumb.
				this.dragging = 4 * Math.pow(this.thumbRadius, 2) > Math.pow(this.touchDownX - this.thumbX, 2)
						+ Math.pow(this.touchDownY - this.centerY, 2);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!this.dragging) {
					break;
				}
				// Measured from the thumb's start position, so grabbing it off-center does not
				// make it jump.
				this.thumbX = this.touchStartThumbX + (motion.getX() - this.touchDownX);
				if (this.thumbX > this.maxThumbX) {
					this.thumbX = this.maxThumbX;
				} else if (this.thumbX < this.minThumbX) {
					this.thumbX = this.minThumbX;
				}
				this.invalidate();
				// Inverse of the value-to-x mapping: in the 500x100 example, thumbX 250 gives 20 +
				// 205/410 * 140 = 90.
				this.currentValue = this.minValue
						+ (this.thumbX - this.minThumbX) / (this.maxThumbX - this.minThumbX)
						* (this.maxValue - this.minValue);
				if (this.valueListener != null) {
					((SettingsSignInListener) this.valueListener).onSpeedChanged(this.currentValue);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				SettingsFragment.touchState = -1;
				break;
			default:
				break;
		}
		// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}

	public void setColor(final int color) {
		this.color = color;
		this.invalidate();
	}

	@Override
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		this.invalidate();
	}

	public void setValueChangedListener(final SpeedLimitListener valueListener) {
		this.valueListener = valueListener;
	}
}
