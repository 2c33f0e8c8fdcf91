/*
 * Image view for a background that, on creation, reads speed settings from the application's
 * AppSettings and prepares an anti-aliased, bitmap-filtering paint and draw filter. Whenever its
 * size or configuration changes, it registers a new BackgroundLayoutListener on its view tree
 * observer. Apart from a debug print, drawing is left to the image view superclass.
 */
package luo.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import luo.app.App;

import app.ui.signin.SpeedSettings;

import app.settings.AppSettings;

import app.ui.DrawListener;

public class BackGroundView extends AppCompatImageView {

    public static final int DEFAULT_FLAG = 0;

    //图片显示
    public final Matrix matrix = new Matrix();
    //全局画笔
    public final Paint paint;
    //视图滤色器
    public final PaintFlagsDrawFilter drawFilter;
    public final SpeedSettings themeColors;
    //异或
    public final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    public final Context context;
    public Bitmap cachedBitmap;


    /**
     * 构造实例
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public BackGroundView(final Context context, AttributeSet attrs) {
        // Requires App.instance to be set, which App.onCreate does; otherwise the settings lookup
        // below fails with a NullPointerException.
        super(context, attrs, 0);
        this.context = context;
        AppSettings appComponent = App.instance.getAppComponent();
        themeColors = appComponent.getSpeedSettings();
        paint = new Paint();
        paint.setSubpixelText(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Every draw on a canvas that uses this filter gets both flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }


    /**
     * 配置更改时注册布局监听
     *
     * @param newConfig 新的配置
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //给背景注册尺寸更改监听
        getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLayoutListener(this, 2));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //给背景注册尺寸更改监听
        getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLayoutListener(this, 2));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every frame drawn writes a line to standard output.
        System.out.println("ondraw:backGroundView");
    }


    /**
     * 绘制监听，传入的监听不会被保存
     *
     * @param drawListener 监听
     */
    public void setDrawListener(DrawListener drawListener) {
    }

}
