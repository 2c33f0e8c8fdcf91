/*
 * Colour-swatch button that renders its whole look into one bitmap and hands that bitmap to the
 * image button. setBg scales the drawables s00 to s04 to the measured width and fills a
 * left-pointing wedge with the current colour. It then adds a coloured frame when the button is
 * selected, or a bottom strip in the button_unselect colour when it is not. onMeasure, setColor
 * and setSelected each rebuild the bitmap, and the previous bitmap is recycled only after the new
 * one is shown.
 */
package luo.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.common.AppUtils;

import luo.speedviewgps.R;

import app.host.IconResources;

public class ColorSelectButton  extends AppCompatImageButton {

  public final Matrix matrix  = new Matrix();
  /**
   * Reference coordinates of the wedge centre in a design 116 units wide; setBg scales them by
   * viewWidth / 116.
   */
  public final float  baseWidth  = 103, baseHeight = 75;
  public int   viewWidth   = 1;
  public int   viewHeight  = 1;
  /**
   * Recomputed by setBg; radius equals the scaled centerX, so the wedge reaches the left edge.
   */
  public float centerX     = baseWidth, centerY = baseHeight, radius = 0;
  public boolean        selected   = false;
  public Bitmap         cachedBitmap;
  public int            color      = 0xff841e12;
  public final Paint    paint;
  public final PaintFlagsDrawFilter
                         drawFilter;
  public final Context  context;
  public final Resources resources  = getResources();
  /**
   * Used only for the selected frame, where it clears the inner rectangle of a colour-filled
   * layer.
   */
  public final PorterDuffXfermode xfermode
      = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
      
//  构造实例化的时候
  public ColorSelectButton(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    this.context = context;
//    允许自身绘制
    setWillNotDraw(false);
//    获取自定义的色彩属性
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSelectButton);
    // Reads buttonColor and keeps the default colour when the attribute is absent.
    color = a.getColor(R.styleable.ColorSelectButton_buttonColor, color);
    a.recycle();
//   实例化画笔
    paint = new Paint();
//   滤色器实例化
    drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
//   画笔状态设置
    paint.setSubpixelText(true);
    paint.setDither(true);
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
  }
  
//  获取颜色
  public int getColor() {
    return color;
  }
//  设置颜色
  public void setColor(int color) {
    this.color = color;
    setBg(color);
  }
//  重写onmeasure
  @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The spec sizes are used as given whatever the measure mode, and each measure pass rebuilds
    // the bitmap.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    //获取控件宽度与高度
    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    viewHeight = MeasureSpec.getSize(heightMeasureSpec);
//    重新绘制自身
    setBg(color);
  }

  private void setBg(int color) {
    // A view measured to no width or height has no bitmap to draw yet.
    if (viewWidth <= 0 || viewHeight <= 0) return;
    Bitmap oldBitmap = cachedBitmap;
    Bitmap swatch
        = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    Canvas swatchCanvas = new Canvas(swatch);
    swatchCanvas.setDrawFilter(drawFilter);
    swatchCanvas.drawColor(color);
    // For example, a view 232 pixels wide gives scale 2, centre (206, 150) and radius 206.
    final float scale = viewWidth / 116f;
    centerX = baseWidth * scale;
    centerY = baseHeight * scale;
    radius = centerX;
    matrix.reset();
    matrix.postScale(scale, scale);
    Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.s01);
    // createBitmap may return the source itself, so the decoded image is recycled only when a new
    // scaled copy was made.
    Bitmap shape1 = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
    if (temp != shape1) AppUtils.recycleBitmap(temp);
    temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.s02);
    Bitmap shape2 = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
    if (temp != shape2) AppUtils.recycleBitmap(temp);
    temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.s03);
    Bitmap shape3 = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
    if (temp != shape3) AppUtils.recycleBitmap(temp);
    // The three shapes are drawn into this layer, then a black rectangle drawn with XOR turns
    // opaque shape pixels transparent and empty pixels black. Restoring the layer leaves the
    // colour showing only through the shapes.
    int normalLayerId = swatchCanvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
    swatchCanvas.drawColor(Color.TRANSPARENT);
    swatchCanvas.drawBitmap(shape1, 0, 0, paint);
    swatchCanvas.drawBitmap(shape2, 0, 0, paint);
    swatchCanvas.drawBitmap(shape3, 0, 0, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
    paint.setColor(Color.BLACK);
    swatchCanvas.drawRect(0, 0, viewWidth, viewHeight, paint);
    swatchCanvas.restoreToCount(normalLayerId);
    // The shared paint is reset here because the later drawBitmap calls would otherwise still use
    // XOR.
    paint.setXfermode(null);
    paint.setColor(Color.BLACK);
    AppUtils.recycleBitmap(shape1);
    AppUtils.recycleBitmap(shape2);
    AppUtils.recycleBitmap(shape3);
    final Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);
    canvas.setDrawFilter(drawFilter);
    temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.s00);
    Bitmap background = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
    if (temp != background) AppUtils.recycleBitmap(temp);
    temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.s04);
    Bitmap foreground = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
    if (temp != foreground) AppUtils.recycleBitmap(temp);
    // Drawing order sets the stacking: s00 at the back, the masked swatch next, and s04 on top.
    canvas.drawBitmap(background, 0, 0, paint);
    // Inside this layer, a black 80-degree wedge pointing left, plus an inner circle of 0.4
    // radius, forms a mask. Drawing swatch with SRC_IN then keeps the coloured swatch only inside
    // that mask.
    final int leftLayerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
    canvas.drawColor(Color.TRANSPARENT);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.BLACK);
    RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    // A start of 140 degrees with a sweep of 80 covers 140 to 220 degrees, centred on 180, which
    // points straight left in the canvas's clockwise angles.
    canvas.drawArc(rect, 140, 80, true, paint);
    canvas.drawCircle(centerX, centerY, radius * 0.4f, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(swatch, 0, 0, paint);
    canvas.restoreToCount(leftLayerId);
    paint.setXfermode(null);
    canvas.drawBitmap(foreground, 0, 0, paint);
    AppUtils.recycleBitmap(background);
    AppUtils.recycleBitmap(swatch);
    AppUtils.recycleBitmap(foreground);
    if (selected) {
      // The layer is filled with the colour, then SRC_OUT clears the inner rectangle. This leaves
      // a frame 3 percent wide at the left, top and right, and 10 percent at the bottom.
      int topLayerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
      canvas.drawColor(color);
      paint.setXfermode(xfermode);
      canvas.drawRect(viewWidth * 0.03f, viewHeight * 0.03f, viewWidth * 0.97f, viewHeight * 0.9f, paint);
      paint.setXfermode(null);
      canvas.restoreToCount(topLayerId);
    } else {
      // Unselected buttons instead get a strip over the bottom 10 percent in the button_unselect
      // colour.
      paint.setColor(resources.getColor(R.color.button_unselect));
      canvas.drawRect(0, viewHeight * 0.9f, viewWidth, viewHeight, paint);
    }
    System.gc();
    // The new bitmap is shown before the old one is recycled, so the view is never left holding a
    // recycled bitmap.
    cachedBitmap = bitmap;
    this.setImageBitmap(bitmap);
    AppUtils.recycleBitmap(oldBitmap);
    System.gc();
  }

  @Override public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void setSelected(boolean selected) {
    // Stores the flag in this class's own field and rebuilds the bitmap, since the frame or strip
    // depends on it.
    this.selected = selected;
    setBg(color);
  }

  @Override public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

}
