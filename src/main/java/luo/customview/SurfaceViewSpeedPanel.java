/*
 * Draws an animated speedometer on a translucent SurfaceView. It shows a coloured sweep that
 * follows the needle, whole-number speed and unit text, start and end labels, an optional
 * speed-limit marker and alert, and a scrolling compass strip on a band near the bottom.
 * surfaceChanged rebuilds every value that depends on size or settings: it scales a 640-pixel-wide
 * layout to the real width, picks the unit mode, pre-renders the dial into dialBitmap, loads the
 * scaled needle, and starts a refresh thread once. refresh turns the latest speed and bearing into
 * targets and per-frame steps, and drawFrame moves toward those targets and paints one frame.
 */
package luo.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.common.AppUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import luo.app.App;
import luo.speedviewgps.R;

import app.ui.signin.SpeedSettings;

import androidx.core.content.res.ResourcesCompat;

import app.settings.AppSettings;

import app.ui.UpdateThread;

/**
 * Registers itself as its own SurfaceHolder callback. Its public fields are working state shared
 * by refresh, drawFrame and the two drawing helpers, and the size-dependent fields keep their
 * unscaled defaults until surfaceChanged runs with a positive width and height.
 */
public class SurfaceViewSpeedPanel extends SurfaceView implements SurfaceHolder.Callback {
    public static final int DEFAULT_THEME = 0;

    public final SpeedSettings displaySettings;
    public final Resources resources;
    public int theme = 0;
    public int backgroundColor = 0xff841e12;
    public float viewWidth = 1.0f;
    public float viewHeight = 1.0f;
    public final SurfaceHolder holder;
    /**
     * Ratio of the view width to the 640-pixel layout that every ...Base value is tuned for; at a
     * width of 1080 it is 1.6875, so arcRadiusBase 210 becomes about 354.
     */
    public float scale = 1.0f;
    public final AppSettings appConfig;
    public final DecimalFormat speedFormat = new DecimalFormat();
    public float speed = 0.0f;
    /**
     * unitFactor converts the incoming speed, treated as km/h, into the display unit (1, 0.62137
     * for mph, 0.53996 for knots). unitMultiplier then turns display speed into degrees of sweep,
     * picked so maxSpeed about fills the dial, for example 160 mph times 1.6 is 256 degrees.
     */
    public float unitFactor = 1.0f;
    public float unitMultiplier = 1.0f;
    public float currentSpeed = 0.0f;
    public String speedText = "0";
    public String unitLabel = "km/h";
    public final float smallTextSizeBase = 26.0f;
    public final float arcRadiusBase = 210.0f;
    /**
     * arcRadius, needleRadius and largeRadius are used in drawFrame as the y baselines of the unit
     * label, the speed text and the pause text, not as radii.
     */
    public float arcRadius = arcRadiusBase;
    public final float smallTextSize = 26.0f;
    public final float largeRadiusBase = 460.0f;
    public float largeRadius = largeRadiusBase;
    public final float needleRadiusBase = 370.0f;
    public final float ringWidthBase = 165.0f;
    public float smallTextSizeScaled = smallTextSizeBase;
    public float smallTextSizeMin = smallTextSize;
    public float needleRadius = needleRadiusBase;
    /**
     * ringWidth is the text size of the speed readout; refresh swaps in ringWidthAlt, 80 percent
     * of ringWidthMin, once the displayed speed reaches 1000 so four digits fit.
     */
    public float ringWidth = ringWidthBase;
    public float ringWidthMin = ringWidthBase;
    public float ringWidthAlt = ringWidthBase;
    public float limitIconX = 250.0f;
    public float limitIconY = 360.0f;
    public String limitText = "0";
    public float limitTextSize = 35.0f;
    public float limitTextY = 430.5f;
    public float limitTextBaselineY = 430.5f;
    public final Matrix rotationMatrix = new Matrix();
    /**
     * Canvas angles run clockwise from three o'clock; arcSweep minus arcStartAngle is the usable
     * sweep, 260 degrees for theme 0 (140 to 400) and 256 for the other theme (142 to 398).
     */
    public float arcStartAngle = 140.0f;
    public float arcSweep = 400.0f;
    /**
     * The needle animates by moving currentSweepAngle toward targetSweepAngle by sweepStep each
     * drawFrame, clamping at the target.
     */
    public float targetSweepAngle = 0.0f;
    public float maxSpeed = 0.0f;
    /**
     * Angle of the speed-limit mark from arcStartAngle, set only in speed-alert mode.
     */
    public float warningSweep = 0.0f;
    public float currentSweepAngle = 0.0f;
    /**
     * Speed-derived target and step written by refresh; drawFrame copies them into
     * targetSweepAngle and sweepStep once the start-up sweep is over.
     */
    public float targetSweepFromSpeed = 0.0f;
    public float sweepStep = 1.0f;
    public float sweepStepFromSpeed = 1.0f;
    public final float strokeWidthBase = 120.0f;
    public final float paddingBase = 108.0f;
    public float strokeWidth = strokeWidthBase;
    public float padding = paddingBase;
    public final float labelYBase = 469.0f;
    public final float labelXZero = 161.0f;
    public final float labelXMax = 478.0f;
    public final float labelYBaseAlt = 462.0f;
    public final float labelXZeroAlt = 158.0f;
    public final float labelXMaxAlt = 471.0f;
    public float labelY = labelYBase;
    public float labelXZeroScaled = labelXZero;
    public float labelXMaxScaled = labelXMax;
    public final float unitTextBase = 35.0f;
    public float unitTextSize = unitTextBase;
    public float speedTextSize = unitTextBase;
    public String maxLabel = "260";
    /**
     * Half the height difference of a "0" at speedTextSize and at unitTextSize, used to centre the
     * larger shadow label on the smaller one.
     */
    public float textBaselineOffset = 0.0f;
    /**
     * Started by surfaceChanged only while null and cleared by surfaceDestroyed, so at most one
     * thread is started per surface lifetime.
     */
    public UpdateThread refreshThread = null;
    /**
     * Written only under this object's lock: false while bitmaps are being recycled or rebuilt,
     * true once dialBitmap and needleBitmap are ready.
     */
    public boolean surfaceReady = false;
    public final Paint paint;
    public final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public final PaintFlagsDrawFilter drawFilter;
    public RectF dialRect;
    /**
     * firstFrame starts the start-up sweep; sweepPhaseA marks the return to zero and sweepPhaseB
     * the switch to live speed.
     */
    public boolean firstFrame = true;
    public boolean sweepPhaseA = false;
    public boolean sweepPhaseB = false;
    public final float tickStrokeBase = 3.0f;
    public float tickStroke = tickStrokeBase;
    public float centerX = 1.0f;
    public float centerY = 1.0f;
    public float dialRadius = 1.0f;
    public final float markTextSizeBase = 28.0f;
    /**
     * Compass strip geometry, all derived from the view size in surfaceChanged.
     */
    public float compassScale = 1.0f;
    public float compassBaseY;
    public float compassStartX;
    public float compassEndX;
    public float tickWidthScale = 1.0f;
    public float tickWidth = 1.0f;
    public float tickWidthMinor = 1.0f;
    public float compassTextSize = 28.0f;
    public float compassTextSizeMajor = 28.0f;
    public float compassTextY = 1.0f;
    public float compassLabelY = 1.0f;
    public float compassRingY = 1.0f;
    public float minorTickLength = 1.0f;
    public float majorTickLength = 1.0f;
    public float majorTickScale = 1.0f;
    public float speedTextY = 1.0f;
    public float speedTextSizeOut = 1.0f;
    public float tickBottomY = 1.0f;
    /**
     * bearing is the raw value from setBearing; refresh turns it into targetBearing and
     * bearingStep, and drawFrame walks currentBearing toward it.
     */
    public float bearing = 0.0f;
    public float currentBearing = 0.0f;
    public float targetBearing = 0.0f;
    public float bearingStep = 0.0f;
    public float arcStrokeWidth = strokeWidth;
    public RectF speedArcRect;
    /**
     * The compass band arc runs clockwise from 43 to 137 degrees, centred on straight down at 90.
     */
    public final float arcStartOffset = 43.0f;
    public final float arcSweepLength = 94.0f;
    public float tickScale = 1.0f;
    public final Rect textBounds = new Rect();
    public Bitmap speedLimitBitmap;
    public Bitmap dialBitmap;
    public Bitmap needleBitmap;
    /**
     * Holds the canvas locked in drawFrame so drawSpeedLabels can draw on it without a parameter.
     */
    public Canvas canvas;
    /**
     * Tick size factor at the centre of the strip; it falls off linearly by tickScale per pixel
     * toward the edges.
     */
    public float tickLengthScale = 1.5f;

    /**
     * Only sets up the holder, paint and settings; all geometry and bitmaps wait for
     * surfaceChanged, since they need the surface size.
     */
    public SurfaceViewSpeedPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.appConfig = App.instance.getAppComponent();
        this.displaySettings = this.appConfig.getSpeedSettings();
        this.resources = getResources();
        // Puts the surface above the window, so what shows through cleared pixels depends on the
        // translucent format set below.
        setZOrderOnTop(true);
        this.holder = getHolder();
        this.holder.addCallback(this);
        // Together with setZOrderOnTop, a translucent format lets cleared areas show what lies
        // behind the surface.
        this.holder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);
        this.paint = new Paint();
        this.paint.setSubpixelText(true);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        // Adds anti-aliasing and bitmap filtering to every canvas this filter is set on.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Bold custom font used for every text the shared paint draws.
        this.paint.setTypeface(ResourcesCompat.getFont(context, R.font.customfontbold));
        this.resources.getColor(R.color.gray);
    }

    /**
     * Only stores the value; it takes effect at the next refresh call.
     */
    public void setBearing(float bearingValue) {
        bearing = bearingValue;
    }

    /**
     * Picks the shorter way round the circle and a step that closes the gap in ten frames.
     * Example: current 350, bearing 10: the gap of 340 is over 180 and current is larger, so the
     * target becomes 370 and the step (370-350)/10 = 2 degrees.
     */
    private void getTargetBearing() {
        targetBearing = bearing;
        // Both values are reduced below 360 here, so any unwrapping from an earlier call does not
        // build up.
        targetBearing %= 360.0f;
        currentBearing %= 360.0f;
        if (Math.abs(targetBearing - currentBearing) > 180.0f) {
            if (currentBearing < targetBearing) {
                currentBearing += 360.0f;
            } else {
                targetBearing += 360.0f;
            }
        }
        bearingStep = Math.abs(targetBearing - currentBearing) / 10.0f;
    }

    /**
     * drawFrame replaces this value every frame once the start-up sweep has ended, and at the
     * start of the first frame.
     */
    public void setSpeedAngle(float angle) {
        targetSweepAngle = angle;
    }

    public void setOneStepAngle(float step) {
        sweepStep = step;
    }

    /**
     * Maps the display speed to a sweep angle, capped at the full sweep. Example in km/h mode: 300
     * km/h times 1 is 300, capped to 400-140 = 260; the step is a tenth of the remaining gap, so
     * the needle closes it in about ten frames.
     */
    private void getTargetSpeedAngleFromSpeed() {
        targetSweepFromSpeed = currentSpeed * unitMultiplier;
        if (targetSweepFromSpeed > arcSweep - arcStartAngle) {
            targetSweepFromSpeed = arcSweep - arcStartAngle;
        }
        sweepStepFromSpeed = Math.abs((targetSweepFromSpeed - currentSweepAngle) / 10.0f);
    }

    /**
     * Stored raw; refresh applies unitFactor.
     */
    public void setSpeed(float speedValue) {
        speed = speedValue;
    }

    public float getCurrentSpeedAngle() {
        return currentSweepAngle;
    }

    /**
     * currentSpeed must be computed first because both the text and getTargetSpeedAngleFromSpeed
     * read it. Example in mph mode: 50 km/h gives 31.07, text "31" and a target of about 49.7
     * degrees.
     */
    public final void refresh() {
        currentSpeed = speed * unitFactor;
        if (currentSpeed >= 1000.0f) {
            ringWidth = ringWidthAlt;
        } else {
            ringWidth = ringWidthMin;
        }
        // With the "0" pattern from surfaceChanged, this rounds to a whole number with no
        // grouping; before that the format still has its default pattern.
        speedText = speedFormat.format(currentSpeed);
        getTargetSpeedAngleFromSpeed();
        getTargetBearing();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The size is stored even when zero, but bitmaps are rebuilt only for a positive width and
        // height, since Bitmap.createBitmap needs positive dimensions.
        this.viewWidth = width;
        this.viewHeight = height;
        if (width > 0 && height > 0) {
            // Drops the old bitmaps under the lock before new ones are made, so a resize does not
            // hold two sets at once.
            synchronized (this) {
                this.surfaceReady = false;
                AppUtils.recycleBitmap(this.dialBitmap);
                AppUtils.recycleBitmap(this.needleBitmap);
                AppUtils.recycleBitmap(this.speedLimitBitmap);
                System.gc();
            }
            synchronized (this) {
                Bitmap insideSource;
                Bitmap outSource;
                Bitmap outsideGlowSource;
                Bitmap glowSource;
                this.backgroundColor = this.displaySettings.modeColor;
                this.theme = this.displaySettings.resolveDialTheme();
                // Every layout value below is a 640-wide design value times this scale.
                this.scale = this.viewWidth / 640.0f;
                // The two dial themes place the 0 and maximum labels slightly differently.
                if (this.displaySettings.resolveDialTheme() == 0) {
                    this.labelY = this.labelYBase * this.scale;
                    this.labelXZeroScaled = this.labelXZero * this.scale;
                    this.labelXMaxScaled = this.labelXMax * this.scale;
                } else {
                    this.labelY = this.labelYBaseAlt * this.scale;
                    this.labelXZeroScaled = this.labelXZeroAlt * this.scale;
                    this.labelXMaxScaled = this.labelXMaxAlt * this.scale;
                }
                this.unitTextSize = this.unitTextBase * this.scale;
                // The shadow copy of the end labels is drawn 5 percent larger than the white text
                // on top of it.
                this.speedTextSize = this.unitTextSize * 1.05f;
                this.arcRadius = this.arcRadiusBase * this.scale;
                this.needleRadius = this.needleRadiusBase * this.scale;
                this.largeRadius = this.largeRadiusBase * this.scale;
                this.ringWidthMin = this.ringWidthBase * this.scale;
                this.ringWidth = this.ringWidthMin;
                this.ringWidthAlt = this.ringWidthMin * 0.8f;
                this.smallTextSizeScaled = this.smallTextSizeBase * this.scale;
                this.smallTextSizeMin = this.smallTextSize * this.scale;
                // No fraction digits: both the speed readout and the maximum label show whole
                // numbers.
                this.speedFormat.applyPattern("0");
                // bikeOrCar equal to 1 selects the lower-range cases 3, 4 and 6; otherwise cases
                // 1, 2 and 5. Within each group speedUnit 1 gives km/h, 2 gives mph and any other
                // value gives knots.
                switch (this.displaySettings.bikeOrCar == 1 ? this.displaySettings.speedUnit == 2 ? 4 : this.displaySettings.speedUnit == 1 ? 3 : 6 : this.displaySettings.speedUnit == 2 ? 2 : this.displaySettings.speedUnit == 1 ? 1 : 5) {
                    case 1:
                        this.maxSpeed = 260;
                        this.unitMultiplier = 1.0f;
                        this.unitFactor = 1.0f;
                        this.unitLabel = "km/h";
                        break;
                    case 2:
                        this.maxSpeed = 160;
                        this.unitMultiplier = 1.6f;
                        this.unitFactor = 0.62137f;
                        this.unitLabel = "mph";
                        break;
                    case 3:
                        this.maxSpeed = 80;
                        this.unitMultiplier = 3.2f;
                        this.unitFactor = 1.0f;
                        this.unitLabel = "km/h";
                        break;
                    case 4:
                        this.maxSpeed = 52;
                        this.unitMultiplier = 5.0f;
                        this.unitFactor = 0.62137f;
                        this.unitLabel = "mph";
                        break;
                    case 5:
                        this.maxSpeed = 96;
                        this.unitMultiplier = 2.6666667f;
                        this.unitFactor = 0.53996f;
                        this.unitLabel = "knot";
                        break;
                    case 6:
                        this.maxSpeed = 39;
                        this.unitMultiplier = 6.6666665f;
                        this.unitFactor = 0.53996f;
                        this.unitLabel = "knot";
                }
                // Text drawn at the far end of the dial, for example "260" in case 1 or "52" in
                // case 4.
                this.maxLabel = this.speedFormat.format(this.maxSpeed);
                Rect rect = new Rect();
                Rect shadowBounds = new Rect();
                this.paint.setTextSize(this.unitTextSize);
                this.paint.getTextBounds("0", 0, 1, rect);
                this.paint.setTextSize(this.speedTextSize);
                this.paint.getTextBounds("0", 0, 1, shadowBounds);
                // Measuring the same glyph at both sizes gives the offset drawSpeedLabels needs;
                // for example, heights of 26 and 27 pixels give 0.5.
                this.textBaselineOffset = (shadowBounds.height() - rect.height()) / 2.0f;
                this.padding = this.paddingBase * this.scale;
                // A square built from the width alone: at width 640 it spans 108 to 532 on both
                // axes, so the dial is laid out for a view at least as tall as it is wide.
                this.dialRect = new RectF(this.padding, this.padding, this.viewWidth - this.padding, this.viewWidth - this.padding);
                this.strokeWidth = this.strokeWidthBase * this.scale;
                this.tickStroke = this.tickStrokeBase * this.scale;
                this.centerX = this.viewWidth * 0.5f;
                this.centerY = this.viewHeight * 0.5f;
                // Outer radius for the divider lines and the base of the compass band.
                this.dialRadius = this.viewWidth * 0.5f * 0.825f;
                // The strip covers the middle 60 percent of the width, and its baseline sits 0.3
                // of the width below the centre.
                this.compassStartX = this.centerX + this.viewWidth * 0.5f * -0.6f;
                this.compassEndX = this.centerX + this.viewWidth * 0.5f * 0.6f;
                this.compassBaseY = this.centerY + this.viewWidth * 0.5f * 0.6f;
                this.compassScale = this.compassEndX - this.compassStartX;
                this.tickWidthScale = this.centerX * 0.008f;
                this.tickWidth = this.tickWidthScale * 0.5f;
                this.tickWidthMinor = this.tickWidth;
                this.compassTextSize = this.markTextSizeBase * this.scale * 0.5f;
                this.compassTextSizeMajor = this.compassTextSize;
                this.compassTextY = this.compassBaseY - this.centerX * 0.01f;
                this.minorTickLength = this.centerX * 0.025f;
                this.majorTickLength = this.centerX * 0.035f;
                this.majorTickScale = this.centerX * 0.04f;
                this.compassRingY = this.compassBaseY + this.majorTickScale;
                this.tickLengthScale = 1.5f;
                // With tickLengthScale 1.5, a tick at the centre gets size 1.5 and one at either
                // edge, 0.3 of the width away, gets 1.5 - 0.3w*1.8/(0.6w) = 0.6.
                this.tickScale = 1.8f / this.compassScale;
                this.paint.setTextSize(this.compassTextSize);
                this.paint.getTextBounds("N", 0, 1, rect);
                // The heading readout is stacked below the strip: compassLabelY is derived from
                // the height of "N", and speedTextY and tickBottomY from the height of "0" at
                // speedTextSizeOut.
                this.compassLabelY = this.compassRingY + rect.height() * 1.8f;
                float labelTextSize = this.compassTextSizeMajor * 1.2f;
                this.speedTextSizeOut = 1.2f * labelTextSize;
                this.paint.setTextSize(labelTextSize);
                this.paint.getTextBounds("0", 0, 1, rect);
                this.paint.setTextSize(this.speedTextSizeOut);
                this.paint.getTextBounds("0", 0, 1, rect);
                this.speedTextY = this.compassLabelY + rect.height() * 2.2f;
                this.tickBottomY = this.speedTextY - rect.height() * 1.5f;
                // The band is stroked on a circle of 0.8 dialRadius with a width of 0.38
                // dialRadius, so it covers about 0.61 to 0.99 of dialRadius.
                float innerRadius = this.dialRadius * 0.8f;
                this.speedArcRect = new RectF(this.centerX - innerRadius, this.centerY - innerRadius, this.centerX + innerRadius, this.centerY + innerRadius);
                this.arcStrokeWidth = (this.dialRadius - innerRadius) * 1.9f;
                // Scales each drawable by the same factor as the layout, since the artwork is made
                // for a 640-wide view.
                Matrix matrix = new Matrix();
                matrix.postScale(this.scale, this.scale);
                if (this.displaySettings.speedAlertMode) {
                    this.limitIconX = 250.0f * this.scale;
                    this.limitIconY = 360.0f * this.scale;
                    // The limit is truncated to a whole number for display, so 80.9 shows as "80".
                    this.limitText = "" + (int) this.displaySettings.limitSpeed;
                    this.limitTextSize = 35.0f * this.scale;
                    this.limitTextY = 430.5f * this.scale;
                    this.paint.setTextSize(this.limitTextSize);
                    Rect limitBounds = new Rect();
                    this.paint.getTextBounds(this.limitText, 0, this.limitText.length(), limitBounds);
                    // Moves the baseline down by half the text height so the digits are vertically
                    // centred on limitTextY.
                    this.limitTextBaselineY = this.limitTextY + (limitBounds.height() / 2.0f);
                    Bitmap limitSource = BitmapFactory.decodeResource(this.resources, R.drawable.speed_limit);
                    // Bitmap.createBitmap can return the source itself when no transform is
                    // needed, so the source is recycled only when a new bitmap came back; the same
                    // check follows every scaled copy below.
                    this.speedLimitBitmap = Bitmap.createBitmap(limitSource, 0, 0, limitSource.getWidth(), limitSource.getHeight(), matrix, true);
                    if (limitSource != this.speedLimitBitmap) {
                        AppUtils.recycleBitmap(limitSource);
                    }
                }
                if (this.theme == 0) {
                    this.arcStartAngle = 140.0f;
                    this.arcSweep = 400.0f;
                    insideSource = BitmapFactory.decodeResource(getResources(), R.drawable.color_inside_13);
                    outSource = BitmapFactory.decodeResource(getResources(), R.drawable.color_out_13);
                    outsideGlowSource = BitmapFactory.decodeResource(getResources(), R.drawable.outside_glow_13);
                    glowSource = BitmapFactory.decodeResource(getResources(), R.drawable.color_glow_13);
                } else {
                    this.arcStartAngle = 142.0f;
                    this.arcSweep = 398.0f;
                    insideSource = BitmapFactory.decodeResource(getResources(), R.drawable.color_inside_16);
                    outSource = BitmapFactory.decodeResource(getResources(), R.drawable.color_out_16);
                    outsideGlowSource = BitmapFactory.decodeResource(getResources(), R.drawable.outside_glow_16);
                    glowSource = BitmapFactory.decodeResource(getResources(), R.drawable.color_glow_16);
                }
                Bitmap colorInside = Bitmap.createBitmap(insideSource, 0, 0, insideSource.getWidth(), insideSource.getHeight(), matrix, true);
                if (insideSource != colorInside) {
                    AppUtils.recycleBitmap(insideSource);
                }
                Bitmap colorOut = Bitmap.createBitmap(outSource, 0, 0, outSource.getWidth(), outSource.getHeight(), matrix, true);
                if (outSource != colorOut) {
                    AppUtils.recycleBitmap(outSource);
                }
                Bitmap outsideGlow = Bitmap.createBitmap(outsideGlowSource, 0, 0, outsideGlowSource.getWidth(), outsideGlowSource.getHeight(), matrix, true);
                if (outsideGlowSource != outsideGlow) {
                    AppUtils.recycleBitmap(outsideGlowSource);
                }
                Bitmap colorGlow = Bitmap.createBitmap(glowSource, 0, 0, glowSource.getWidth(), glowSource.getHeight(), matrix, true);
                if (glowSource != colorGlow) {
                    AppUtils.recycleBitmap(glowSource);
                }
                // Full-view, opaque canvas for the pre-rendered dial; drawFrame later reveals it
                // only along the swept arc.
                this.dialBitmap = Bitmap.createBitmap((int) this.viewWidth, (int) this.viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(this.dialBitmap);
                canvas.setDrawFilter(this.drawFilter);
                canvas.drawColor(this.backgroundColor);
                // Inside a layer, XOR with an opaque black source leaves each pixel black with an
                // alpha of one minus the images' alpha. After restoring, backgroundColor shows
                // where the three images are opaque and black covers the rest.
                int dialLayer = canvas.saveLayer(0.0f, 0.0f, this.viewWidth, this.viewHeight, null, Canvas.ALL_SAVE_FLAG);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(colorOut, 0.0f, 0.0f, this.paint);
                canvas.drawBitmap(colorInside, 0.0f, 0.0f, this.paint);
                canvas.drawBitmap(colorGlow, 0.0f, 0.0f, this.paint);
                this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                this.paint.setColor(Color.BLACK);
                canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, this.paint);
                canvas.restoreToCount(dialLayer);
                // The shared paint must leave this block with no transfer mode, or later bitmap
                // and line draws would be composited with XOR.
                this.paint.setXfermode(null);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth(this.tickStroke);
                // Divider lines every 20 degrees from 160 to 380 split theme 0's 260-degree sweep
                // into 13 parts; the other theme uses 16-degree steps from 158 to 382, making 16
                // parts of its 256 degrees.
                if (this.theme == 0) {
                    for (int i = 1; i < 13; i++) {
                        canvas.drawLine(this.centerX, this.centerY, (float) (this.centerX + (this.dialRadius * Math.cos(Math.toRadians(140.0f + (i * 20))))), (float) (this.centerY + (this.dialRadius * Math.sin(Math.toRadians(140.0f + (i * 20))))), this.paint);
                    }
                } else {
                    for (int i = 1; i < 16; i++) {
                        canvas.drawLine(this.centerX, this.centerY, (float) (this.centerX + (this.dialRadius * Math.cos(Math.toRadians(142.0f + (i * 16))))), (float) (this.centerY + (this.dialRadius * Math.sin(Math.toRadians(142.0f + (i * 16))))), this.paint);
                    }
                }
                canvas.drawBitmap(outsideGlow, 0.0f, 0.0f, this.paint);
                // The intermediate scaled images are no longer needed once their pixels are in
                // dialBitmap.
                AppUtils.recycleBitmap(colorInside);
                AppUtils.recycleBitmap(colorOut);
                AppUtils.recycleBitmap(outsideGlow);
                AppUtils.recycleBitmap(colorGlow);
                if (this.displaySettings.speedAlertMode) {
                    // Float division, since maxSpeed is a float: a limit of 100 in km/h mode gives
                    // 100/260*260 = 100 degrees, and 70 in mph mode gives 70/160*256 = 112.
                    // limitSpeed is read in the display unit.
                    this.warningSweep = ((int) this.displaySettings.limitSpeed / this.maxSpeed) * (this.arcSweep - this.arcStartAngle);
                    Bitmap warningLineSource = this.theme == 0 ? BitmapFactory.decodeResource(getResources(), R.drawable.warning_line_13) : BitmapFactory.decodeResource(getResources(), R.drawable.warning_line_16);
                    Bitmap warningLine = Bitmap.createBitmap(warningLineSource, 0, 0, warningLineSource.getWidth(), warningLineSource.getHeight(), matrix, true);
                    if (warningLineSource != warningLine) {
                        AppUtils.recycleBitmap(warningLineSource);
                    }
                    // DST_OUT with a filled pie from the start of the arc to the limit erases the
                    // warning line there, so it stays only past the limit.
                    int warningLayer = canvas.saveLayer(0.0f, 0.0f, this.viewWidth, this.viewHeight, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawColor(Color.TRANSPARENT);
                    canvas.drawBitmap(warningLine, 0.0f, 0.0f, this.paint);
                    this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    this.paint.setColor(Color.BLACK);
                    canvas.drawArc(this.dialRect, this.arcStartAngle, this.warningSweep, true, this.paint);
                    this.paint.setXfermode(null);
                    canvas.restoreToCount(warningLayer);
                    AppUtils.recycleBitmap(warningLine);
                    Bitmap warningNeedleSource = this.theme == 0 ? BitmapFactory.decodeResource(getResources(), R.drawable.warning_needle_13) : BitmapFactory.decodeResource(getResources(), R.drawable.warning_needle_16);
                    Bitmap warningNeedle = Bitmap.createBitmap(warningNeedleSource, 0, 0, warningNeedleSource.getWidth(), warningNeedleSource.getHeight(), matrix, true);
                    if (warningNeedleSource != warningNeedle) {
                        AppUtils.recycleBitmap(warningNeedleSource);
                    }
                    // Rotates the warning needle about the centre to the limit angle, half a
                    // degree back, and bakes it into the dial.
                    AppUtils.setRotatedTranslation(this.rotationMatrix, warningNeedle, this.warningSweep - 0.5f, this.centerX, this.centerY);
                    canvas.drawBitmap(warningNeedle, this.rotationMatrix, this.paint);
                    AppUtils.recycleBitmap(warningNeedle);
                }
                Bitmap needleSource;
                if (this.theme == 0) {
                    this.arcStartAngle = 140.0f;
                    needleSource = BitmapFactory.decodeResource(getResources(), R.drawable.needle_13);
                } else {
                    this.arcStartAngle = 142.0f;
                    needleSource = BitmapFactory.decodeResource(getResources(), R.drawable.needle_16);
                }
                // Kept for the surface lifetime; drawFrame rotates it every frame.
                this.needleBitmap = Bitmap.createBitmap(needleSource, 0, 0, needleSource.getWidth(), needleSource.getHeight(), matrix, true);
                if (needleSource != this.needleBitmap) {
                    AppUtils.recycleBitmap(needleSource);
                }
                System.gc();
                // Set only after every bitmap above has been built.
                this.surfaceReady = true;
            }
            // A later resize reuses the running thread instead of starting another.
            if (this.refreshThread == null) {
                this.refreshThread = new UpdateThread(30, 0, this);
                this.refreshThread.start();
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The thread is asked to stop through its flag and forgotten, so the next surfaceChanged
        // starts a fresh one.
        UpdateThread updateThread = this.refreshThread;
        if (updateThread != null) {
            updateThread.stopRequested = true;
            this.refreshThread = null;
        }
        synchronized (this) {
            this.surfaceReady = false;
            AppUtils.recycleBitmap(this.dialBitmap);
            AppUtils.recycleBitmap(this.needleBitmap);
            AppUtils.recycleBitmap(this.speedLimitBitmap);
            System.gc();
        }
    }

    /**
     * Moves one step of the needle and bearing animations, then draws the frame. Paint state set
     * here carries into drawCompassTicks and drawSpeedLabels, which depend on the style and
     * transfer mode being reset before them.
     */
    public final void drawFrame() {
        // Start-up animation: sweep the needle to the end of the dial, back to zero, then follow the speed
        if (this.firstFrame) {
            this.targetSweepAngle = this.arcSweep - this.arcStartAngle;
            this.sweepStep = 50.0f;
            this.firstFrame = false;
            this.sweepPhaseA = false;
            this.sweepPhaseB = false;
        }
        boolean phaseA = this.sweepPhaseA;
        // Both phases set: live mode, where the target and step come from refresh every frame.
        if (phaseA && this.sweepPhaseB) {
            this.targetSweepAngle = this.targetSweepFromSpeed;
            this.sweepStep = this.sweepStepFromSpeed;
        } else if (!phaseA && !this.sweepPhaseB) {
            // Phase one: once the needle reaches the top of the dial, aim back at zero.
            if (this.targetSweepAngle == this.currentSweepAngle) {
                this.sweepPhaseA = true;
                this.targetSweepAngle = 0.0f;
            }
        } else if (this.targetSweepAngle == this.currentSweepAngle) {
            this.sweepPhaseB = true;
            this.targetSweepAngle = this.targetSweepFromSpeed;
        }
        // Steps toward the target without overshooting: at 250 with a step of 50 and a target of
        // 260, the needle lands on 260 rather than 300.
        if (this.targetSweepAngle - this.currentSweepAngle >= 0.0f) {
            float nextAngle = this.currentSweepAngle + this.sweepStep;
            if (nextAngle >= this.targetSweepAngle) {
                this.currentSweepAngle = this.targetSweepAngle;
            } else {
                this.currentSweepAngle = nextAngle;
            }
        } else {
            float nextAngle = this.currentSweepAngle - this.sweepStep;
            if (nextAngle <= this.targetSweepAngle) {
                this.currentSweepAngle = this.targetSweepAngle;
            } else {
                this.currentSweepAngle = nextAngle;
            }
        }
        // currentBearing may be above 360 after unwrapping in getTargetBearing; drawCompassTicks
        // reduces it before use.
        if (this.targetBearing - this.currentBearing >= 0.0f) {
            float nextBearing = this.currentBearing + this.bearingStep;
            if (nextBearing >= this.targetBearing) {
                this.currentBearing = this.targetBearing;
            } else {
                this.currentBearing = nextBearing;
            }
        } else {
            float nextBearing = this.currentBearing - this.bearingStep;
            if (nextBearing <= this.targetBearing) {
                this.currentBearing = this.targetBearing;
            } else {
                this.currentBearing = nextBearing;
            }
        }
        try {
            // lockCanvas returns null when the surface is not available; the exception that
            // follows is caught below, and the finally block skips posting.
            this.canvas = this.holder.lockCanvas();
            this.canvas.setDrawFilter(this.drawFilter);
            // Clears to fully transparent so the coloured arc mask below starts from an empty
            // canvas.
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            AppUtils.setRotatedTranslation(this.rotationMatrix, this.needleBitmap, this.currentSweepAngle - 1.0f, this.centerX, this.centerY);
            // Order matters: the black stroke must be the only thing on the canvas when dialBitmap
            // is drawn with SRC_IN, so the dial's colours appear only along the swept arc and
            // nowhere else.
            if (this.currentSweepAngle > 0.0f) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.strokeWidth);
                this.paint.setColor(Color.BLACK);
                this.canvas.drawArc(this.dialRect, this.arcStartAngle, this.currentSweepAngle, false, this.paint);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setXfermode(this.srcInXfermode);
                this.canvas.drawBitmap(this.dialBitmap, 0.0f, 0.0f, this.paint);
                // Cleared so the needle and text draw normally.
                this.paint.setXfermode(null);
            }
            this.canvas.drawBitmap(this.needleBitmap, this.rotationMatrix, this.paint);
            this.paint.setTextSize(this.ringWidth);
            this.paint.setColor(Color.WHITE);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.canvas.drawText(this.speedText, this.centerX, this.needleRadius, this.paint);
            this.paint.setColor(this.displaySettings.modeColor);
            this.paint.setTextSize(this.smallTextSizeScaled);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.canvas.drawText(this.unitLabel, this.centerX, this.arcRadius, this.paint);
            this.paint.setColor(Color.RED);
            this.paint.setTextSize(this.smallTextSizeMin);
            // Shown in red only while the app is paused.
            if (this.appConfig.paused) {
                this.canvas.drawText(this.resources.getString(R.string.pause), this.centerX, this.largeRadius, this.paint);
            }
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.arcStrokeWidth);
            this.paint.setColor(Color.BLACK);
            // Opaque black band under the compass; the SRC_IN mode set next lets ticks and labels
            // appear only over pixels already painted, mainly this band.
            this.canvas.drawArc(this.speedArcRect, this.arcStartOffset, this.arcSweepLength, false, this.paint);
            this.paint.setXfermode(this.srcInXfermode);
            drawCompassTicks(this.canvas, this.currentBearing);
            this.paint.setXfermode(null);
            // Runs after the transfer mode is cleared, so the end labels draw normally.
            drawSpeedLabels();
            // Shown only after the start-up sweep and when the displayed speed is above the
            // truncated limit, so 80.5 against a limit of 80.9 triggers it.
            if (this.displaySettings.speedAlertMode && this.sweepPhaseA && this.sweepPhaseB && this.currentSpeed > (int) this.displaySettings.limitSpeed) {
                this.canvas.drawBitmap(this.speedLimitBitmap, this.limitIconX, this.limitIconY, this.paint);
                this.paint.setColor(Color.BLACK);
                this.paint.setTextSize(this.limitTextSize);
                this.canvas.drawText(this.limitText, this.centerX, this.limitTextBaselineY, this.paint);
            }
        } catch (Exception e) {
            // A frame that fails to draw is skipped
        } finally {
            // Posts only a canvas that was really locked on a still-valid surface.
            if (this.canvas != null && this.holder != null && this.holder.getSurface() != null && this.holder.getSurface().isValid()) {
                this.holder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    /**
     * Draws a one-degree tick scale centred on the heading. Example at width 640 and heading 10:
     * the strip starts at 332.5, the first tick is 333, and with 5.12 pixels per degree, tick 0
     * (N) lands 27.5*5.12 = 140.8 pixels from the strip's left edge, 51.2 pixels left of centre.
     */
    public final void drawCompassTicks(Canvas canvas, float heading) {
        // The strip shows 75 degrees, starting 37.5 degrees left of the heading
        float startAngle = (((heading + 360.0f) % 360.0f) + 360.0f - 37.5f) % 360.0f;
        // The strip width divided by the 75 degrees it shows.
        float pixelsPerDegree = this.compassScale / 75.0f;
        float fraction = startAngle % 1.0f;
        float firstTickAngle;
        // Rounds the start up to the next whole degree so ticks fall on integer angles, and
        // tickOffset keeps their pixel positions exact.
        if (fraction != 0.0f) {
            firstTickAngle = startAngle + 1.0f - fraction;
        } else {
            firstTickAngle = startAngle;
        }
        float tickOffset = firstTickAngle - startAngle;
        int tickCount = 75;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setColor(Color.WHITE);
        // Fixed centre marker from the strip's baseline down to tickBottomY, with the numeric
        // heading and its direction text below.
        canvas.drawLine(this.centerX, this.compassBaseY, this.centerX, this.tickBottomY, this.paint);
        this.paint.setTextSize(this.speedTextSizeOut);
        canvas.drawText(String.format(Locale.ENGLISH, "%.1f\u00b0", Float.valueOf(heading % 360.0f)) + AppUtils.getCompassDirection(this.resources, heading), this.centerX, this.speedTextY, this.paint);
        // Runs 76 times to cover the strip plus a partial degree; positions past the right edge
        // are dropped by the bounds check.
        for (int i = 0; i <= tickCount; i++) {
            this.paint.setColor(this.displaySettings.modeColor);
            float offset = i * 1.0f;
            float tickAngle = (offset + firstTickAngle) % 360.0f;
            // Pixel position from the strip's left edge, measured from the unrounded start angle.
            float tickX = (tickOffset + offset) * pixelsPerDegree + this.compassStartX;
            if (tickX >= this.compassStartX && tickX <= this.compassEndX) {
                // Ticks shrink towards the edges of the strip
                float tickSize = this.tickLengthScale - Math.abs(this.centerX - tickX) * this.tickScale;
                float tickEndY;
                // Every 10 degrees: longest tick with its number above; every other 5 degrees:
                // medium tick; the rest: short ticks. Sizes, stroke widths and text sizes all
                // scale with tickSize.
                if (tickAngle % 5.0f == 0.0f) {
                    Rect rect = this.textBounds;
                    if (tickAngle % 10.0f == 0.0f) {
                        tickEndY = this.majorTickScale * tickSize + this.compassBaseY;
                        this.paint.setStrokeWidth(this.tickWidthScale * tickSize);
                        this.paint.setTextSize(this.compassTextSize * tickSize);
                        canvas.drawText((int) tickAngle + "", tickX, this.compassTextY, this.paint);
                        // Cardinal letters go below the tick end, one and a fifth of the height of
                        // "N" lower.
                        if (tickAngle == 0.0f) {
                            this.paint.setTextSize(this.compassTextSizeMajor * tickSize);
                            this.paint.getTextBounds("N", 0, 1, rect);
                            canvas.drawText("N", tickX, rect.height() * 1.2f + tickEndY, this.paint);
                        } else if (tickAngle == 90.0f) {
                            this.paint.setTextSize(this.compassTextSizeMajor * tickSize);
                            this.paint.getTextBounds("N", 0, 1, rect);
                            canvas.drawText("E", tickX, rect.height() * 1.2f + tickEndY, this.paint);
                        } else if (tickAngle == 180.0f) {
                            this.paint.setTextSize(this.compassTextSizeMajor * tickSize);
                            this.paint.getTextBounds("N", 0, 1, rect);
                            canvas.drawText("S", tickX, rect.height() * 1.2f + tickEndY, this.paint);
                        } else if (tickAngle == 270.0f) {
                            this.paint.setTextSize(this.compassTextSizeMajor * tickSize);
                            this.paint.getTextBounds("N", 0, 1, rect);
                            canvas.drawText("W", tickX, rect.height() * 1.2f + tickEndY, this.paint);
                        }
                    } else {
                        tickEndY = this.majorTickLength * tickSize + this.compassBaseY;
                        this.paint.setStrokeWidth(this.tickWidth * tickSize);
                        // Intercardinal labels sit slightly lower, at 1.3 times the height of "N"
                        // below the tick end.
                        if (tickAngle == 45.0f) {
                            this.paint.setTextSize(this.compassTextSizeMajor * tickSize);
                            this.paint.getTextBounds("N", 0, 1, rect);
                            canvas.drawText("NE", tickX, rect.height() * 1.3f + tickEndY, this.paint);
                        } else if (tickAngle == 135.0f) {
                            this.paint.setTextSize(this.compassTextSizeMajor * tickSize);
                            this.paint.getTextBounds("N", 0, 1, rect);
                            canvas.drawText("SE", tickX, rect.height() * 1.3f + tickEndY, this.paint);
                        } else if (tickAngle == 225.0f) {
                            this.paint.setTextSize(this.compassTextSizeMajor * tickSize);
                            this.paint.getTextBounds("N", 0, 1, rect);
                            canvas.drawText("SW", tickX, rect.height() * 1.3f + tickEndY, this.paint);
                        } else if (tickAngle == 315.0f) {
                            this.paint.setTextSize(this.compassTextSizeMajor * tickSize);
                            this.paint.getTextBounds("N", 0, 1, rect);
                            canvas.drawText("NW", tickX, rect.height() * 1.3f + tickEndY, this.paint);
                        }
                    }
                } else {
                    tickEndY = this.minorTickLength * tickSize + this.compassBaseY;
                    this.paint.setStrokeWidth(this.tickWidthMinor * tickSize);
                }
                canvas.drawLine(tickX, this.compassBaseY, tickX, tickEndY, this.paint);
                // Restores the default tick width so a stroke width scaled for one tick does not
                // carry over to the next draw.
                this.paint.setStrokeWidth(this.tickWidth);
            }
        }
    }

    /**
     * Draws "0" and the maximum label twice: first a larger, translucent black shadow dropped by
     * textBaselineOffset, then white text at labelY. Both end up vertically centred on labelY
     * minus half the small glyph height.
     */
    public final void drawSpeedLabels() {
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(this.speedTextSize);
        this.paint.setColor(Color.BLACK);
        // setAlpha after setColor, because setColor also replaces the alpha.
        this.paint.setAlpha(150);
        this.canvas.drawText("0", this.labelXZeroScaled, this.labelY + this.textBaselineOffset, this.paint);
        this.canvas.drawText(this.maxLabel, this.labelXMaxScaled, this.labelY + this.textBaselineOffset, this.paint);
        this.paint.setTextSize(this.unitTextSize);
        this.paint.setColor(Color.WHITE);
        // Restores full opacity, since the shared paint would otherwise keep alpha 150 into the
        // next frame's draws.
        this.paint.setAlpha(255);
        this.canvas.drawText("0", this.labelXZeroScaled, this.labelY, this.paint);
        this.canvas.drawText(this.maxLabel, this.labelXMaxScaled, this.labelY, this.paint);
    }
}
