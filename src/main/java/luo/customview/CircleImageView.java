/*
 * Draws the view's image clipped to a circle inside a solid ring. onDraw turns the drawable into a
 * bitmap: bitmap drawables are used directly, and color drawables are filled into a new bitmap the
 * size of their bounds. It then scales that bitmap through a BitmapShader to fill the inner
 * circle, strokes the ring, and paints the image circle shifted in by the ring width. Other
 * drawable types fall back to normal ImageView drawing. The ring color and width come from the
 * layout's styleable attributes.
 */
package luo.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * @brief 显示带边框的圆形图片的类。
 */

public class CircleImageView extends AppCompatImageView{

    private Paint imagePaint, borderPaint;
    private Matrix matrix;
    private BitmapShader shader;
    private Bitmap cachedBitmap;
    private float borderWidth;
    private int borderColor;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        // Both defaults are replaced below. If the attributes are absent, the color becomes 0
        // (transparent) and the width becomes 0.
        borderWidth = dpToPx(15);
        borderColor = 0xff0080ff;

        TypedArray ta = context.obtainStyledAttributes(attrs, luo.speedviewgps.R.styleable.CircleImageView);
        borderColor = ta.getColor(luo.speedviewgps.R.styleable.CircleImageView_circle_border_color, 0);
        borderWidth = ta.getDimensionPixelSize(luo.speedviewgps.R.styleable.CircleImageView_circle_border_width, dpToPx(0));
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Bitmap bitmap = toBitmap(getDrawable());

        if (bitmap != null) {
            // The circle fits the shorter side and sits in the top-left square; a 200x100 view
            // gets diameter 100.
            float diameter = Math.min(getWidth(), getHeight());

            // Shader 待着色的对象
            if (shader == null || !bitmap.equals(cachedBitmap)) {
                cachedBitmap = bitmap;
                shader = new BitmapShader(cachedBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            }

            // matrix 变换矩阵
            if (shader != null) {
                // Scales the bitmap to the inner diameter on each axis separately. With diameter
                // 100 and border 10, a 160x80 bitmap gets scales 0.5 and 1.0, so its aspect ratio
                // is not kept.
                matrix.setScale((diameter - 2 * borderWidth) / bitmap.getWidth(),
                        (diameter - 2 * borderWidth) / bitmap.getHeight());
                shader.setLocalMatrix(matrix);
            }

            imagePaint.setShader(shader);

            // 使用setStyle方法来制定你所画出的圆的样式(空心,粗细,实心)
            borderPaint.setStyle(Paint.Style.STROKE);

            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);

            // A stroke is centered on its path, so a radius of half the diameter minus half the
            // width keeps the ring inside the square.
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - borderWidth / 2, borderPaint);
            // Moves the origin to the inner circle's corner, where the shader's scaled bitmap
            // starts at 0,0.
            canvas.translate(borderWidth, borderWidth);
            canvas.drawCircle(diameter / 2-borderWidth, diameter / 2-borderWidth, diameter / 2-borderWidth, imagePaint);
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {

            // Bounds can be empty before layout, and createBitmap throws when the width or height
            // is zero.
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;

            int color = ((ColorDrawable) drawable).getColor();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Method to convert from "dp" unit to "px" unit.
     * @param dp input dp
     * @return output px
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel; at density 2.0, 15 dp gives 30 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

}
