/*
 * Draws an on/off switch: a white knob whose offset thumbPosition runs from 0 (off) to travelRange
 * (on), with OFF and ON labels placed relative to that offset so they slide with it. onMeasure
 * derives every size from the measured view. onTouchEvent moves the knob and, on release, posts
 * one of two ToggleRunnable objects to a Handler. onDraw clamps the offset and paints the result.
 * setOnOff stores the state and flags the knob to snap to the matching end on the next draw.
 */
package luo.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import app.backup.SettingsSignInListener;
import app.ui.OnSwitchChangedListener;
import app.ui.ToggleRunnable;
import luo.speedometergps.fragment.SettingsFragment;
import luo.speedviewgps.R;

/**
 * Two-state switch with a white round knob that can be tapped or dragged. The "OFF" and "ON"
 * labels move with the knob. SettingsFragment.touchState is 0 while a finger is down and -1
 * after release.
 */
public class OnOffButton extends AppCompatButton {

	public int viewWidth = 1;
	public int viewHeight = 1;
	public float knobRadius;
	public float knobOffset;
	/**
	 * Knob offset from its leftmost spot, in pixels. Touch moves can push it outside
	 * 0..travelRange, and onDraw clamps it back before painting.
	 */
	public float thumbPosition;
	public float travelRange;
	public boolean onOff = false;
	public float centerY;
	public float knobPadding;
	public final Resources resources;
	public float textSize;
	public final Rect textBounds = new Rect();
	public final int speedDivisor = 30;
	public float animationSpeed;
	/**
	 * Set by the constructor and by setOnOff, so the next onDraw moves the knob to the end
	 * matching onOff, replacing any drag position.
	 */
	public boolean needsPositionReset = true;
	public final Paint paint;
	public final PaintFlagsDrawFilter drawFilter;
	/**
	 * Finger x, time and knob offset are captured on ACTION_DOWN. Moves are measured relative to
	 * them, and the time separates a tap from a drag on release.
	 */
	public float touchDownX;
	public long touchDownTime;
	public float touchDownPosition;
	public final Handler handler;
	public final ToggleRunnable turnOnRunnable;
	public final ToggleRunnable turnOffRunnable;
	public OnSwitchChangedListener toggleListener;

	public OnOffButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.animationSpeed = 30f;
		thumbPosition = 0f;
		this.resources = this.getResources();
		this.paint = new Paint();
		this.drawFilter = new PaintFlagsDrawFilter(
				0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.paint.setSubpixelText(true);
		this.paint.setDither(true);
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.handler = new Handler();
		// The runnables are built with this view and the codes 0 and 1. They are only posted from
		// onTouchEvent, so their work runs later on the handler's looper, after the touch event
		// returns.
		this.turnOnRunnable = new ToggleRunnable(this, 0);
		this.turnOffRunnable = new ToggleRunnable(this, 1);
	}

	public boolean getOnOff() {
		return onOff;
	}

	@Override
	public final void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);

	}

	@Override
	public final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		final Paint paint = this.paint;
		final Rect textBounds = this.textBounds;
		if (this.needsPositionReset) {// initialize position
			if (this.onOff) {
				this.thumbPosition = this.travelRange;
			} else {
				this.thumbPosition = 0f;
			}
			this.needsPositionReset = false;
		}
		// Clamped because ACTION_MOVE stores raw drag offsets. The clamped value is written back,
		// so a later release compares the position that was actually shown.
		float thumbPosition = this.thumbPosition;
		if (thumbPosition > this.travelRange) {
			thumbPosition = this.travelRange;
		} else if (thumbPosition < 0) {
			thumbPosition = 0;
		}
		this.thumbPosition = thumbPosition;
		// draw background
		canvas.setDrawFilter(this.drawFilter);
		canvas.drawColor(Color.TRANSPARENT);
		this.paint.setColor(this.resources.getColor(R.color.white));
		// Knob center x is thumbPosition + knobOffset. In a 200x100 view the center moves from 50
		// to 150, leaving a 20 px gap at either end.
		canvas.drawCircle(thumbPosition + this.knobOffset, this.centerY,
				this.knobRadius, this.paint);
		// Draw text labels
		paint.setTextSize(this.textSize);
		// The height of a capital O sets the baseline: half the view height plus half the glyph
		// height centers the labels vertically.
		paint.getTextBounds("O", 0, 1, textBounds);
		paint.setTextAlign(Paint.Align.LEFT);
		// OFF starts at the horizontal middle shifted by the knob offset. In the 200 px example it
		// begins at 100 when off, and at 200, outside the view, when on.
		canvas.drawText("OFF", thumbPosition + this.viewWidth * 0.5f,
				this.viewHeight * 0.5f + textBounds.height() * 0.5f, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		// ON is right-aligned at thumbPosition - (viewWidth/2 - 2*(padding+radius)). In the
		// 200x100 example that term is 0, so ON ends at x 100 when on and at 0, fully hidden, when
		// off.
		canvas.drawText(
				"ON",
				thumbPosition - (this.viewWidth * 0.5f - (this.knobPadding + this.knobRadius) * 2f),
				this.viewHeight * 0.5f + textBounds.height() * 0.5f, paint);
	}

	@Override
	public final void onMeasure(final int width, final int height) {
		super.onMeasure(width, height);
		this.viewWidth = MeasureSpec.getSize(width);
		this.viewHeight = MeasureSpec.getSize(height);
		// knob properties
		this.knobPadding = this.viewHeight * 0.2f;
		this.knobRadius = (this.viewHeight - this.knobPadding * 2f) * 0.5f;
		this.knobOffset = this.knobPadding + this.knobRadius;
		this.centerY = this.viewHeight * 0.5f;
		// travel properties
		this.travelRange = this.viewWidth - (this.knobPadding + this.knobRadius) * 2f;
		this.textSize = this.viewHeight * 0.5f;
		// animation properties
		this.animationSpeed = this.travelRange
				/ (200f / this.speedDivisor);
		// Places the knob right away, unlike setOnOff, which waits for the next onDraw.
		if (this.onOff) {
			thumbPosition = this.travelRange;
		} else {
			thumbPosition = 0f;
		}
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent motion) {
		final int action = motion.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:// press on switch
			SettingsFragment.touchState = 0;
			this.touchDownTime = System.currentTimeMillis();
			this.touchDownX = motion.getX();
			this.touchDownPosition = this.thumbPosition;
			break;
		case MotionEvent.ACTION_MOVE:
			// move alone screen and drag thumb
			this.thumbPosition = this.touchDownPosition
					+ (motion.getX() - this.touchDownX);
			this.invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:// gesture taken away: the knob goes back, the state stays
			SettingsFragment.touchState = -1;
			this.thumbPosition = this.onOff ? this.travelRange : 0f;
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:// release switch from screen

			SettingsFragment.touchState = -1;
			final long clickDuration = System.currentTimeMillis()
					- this.touchDownTime;
			final Handler handler = this.handler;
			final ToggleRunnable turnOnRunnable = this.turnOnRunnable;
			final ToggleRunnable turnOffRunnable = this.turnOffRunnable;

			// A release within 300 ms of touch-down counts as a tap. It posts the runnable for the
			// opposite of the current state, however far the knob was dragged.
			if (clickDuration <= 300) {// click, on->off, off->on
				if (!this.onOff) {
					handler.post(turnOnRunnable);
				} else {
					handler.post(turnOffRunnable);
				}
			} else {// drag released: snap to the nearer side
				// With travelRange 100, a slow release at 60 posts turnOnRunnable, and one at
				// exactly 50 posts turnOffRunnable.
				if (this.thumbPosition > this.travelRange / 2f) {
					handler.post(turnOnRunnable);
				} else {
					handler.post(turnOffRunnable);
				}
			}

		default:

			break;
		}

		// The base button still receives every event, so its own press and click handling runs
		// alongside the handling above.
		return super.onTouchEvent(motion);
	}

	public void setColor(final int color) {
		this.invalidate();
	}

	/**
	 * Stores the state and marks the knob for a snap on the next draw. The listener is called at
	 * once with the new value and is cast to SettingsSignInListener first.
	 */
	public void setOnOff(final boolean onOff) {
		this.onOff = onOff;
		this.needsPositionReset = true;
		if (this.toggleListener != null) {
			((SettingsSignInListener) this.toggleListener).onSpeedAlertChanged(onOff);
		}
	}

	public void setOnSwitchChangedListener(
			final OnSwitchChangedListener onSwitchChangedListener) {
		this.toggleListener = onSwitchChangedListener;
	}

	public void setTypeFace(final Typeface typeface) {
		this.invalidate();
	}

}
