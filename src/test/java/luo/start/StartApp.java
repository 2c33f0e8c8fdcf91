/*
 * Starts the app's launcher activity under Robolectric with native graphics, follows each activity
 * it starts to the next, and saves one PNG per screen. The walk ends when a screen starts nothing
 * or after five screens. Each screen is measured, laid out and drawn into a 720 by 1280 bitmap;
 * then drawSurfaceViews paints the views that draw on their own surfaces, through a BitmapHolder,
 * and lays them over that bitmap.
 */
package luo.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric creates the Application of the manifest, then this
 * starts, on a device where the location permission has been granted, the manifest's MAIN/LAUNCHER activity and every activity it opens in turn, lets each one
 * draw, and saves a screenshot of each under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Granted before the first activity is built, so checks made while it is created already
        // see both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // Null when the package has no launcher activity, in which case the loop does not run.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screenshots");
        dir.mkdirs();
        for (int step = 0; intent != null && step < 5; step++) {
            // asSubclass throws if the intent names a class that is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            int width = 720, height = 1280;
            // EXACTLY specs fix the screenshot size at 720 by 1280 whatever display Robolectric
            // reports.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas screen = new Canvas(bitmap);
            root.draw(screen);
            drawSurfaceViews(root, screen);
            // The step prefix keeps files in the order of the walk and apart when the same
            // activity is started twice, e.g. "0-MainActivity.png".
            File file = new File(dir, step + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("started " + type.getName() + ", screenshot " + file);
            // The next intent this activity asked for, or null, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * A SurfaceView draws on its own surface from its own thread, which the decor view's draw does
     * not reach. Each one that is its holder's callback gets a surface backed by a bitmap, a second
     * to draw, and the bitmap is laid over the screenshot where the view is.
     */
    private static void drawSurfaceViews(View view, Canvas screen) throws Exception {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawSurfaceViews(((ViewGroup) view).getChildAt(i), screen);
            }
        }
        // The view must also be its own holder callback because the callbacks below are called on
        // the view itself; a zero-width view is skipped since a bitmap cannot be created with zero
        // size.
        if (!(view instanceof SurfaceView) || !(view instanceof SurfaceHolder.Callback) || view.getWidth() == 0) {
            return;
        }
        Bitmap surface = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = new BitmapHolder(surface);
        // Every field declared on the view's own class with the SurfaceHolder type is pointed at
        // the bitmap holder, so canvases the view locks draw into the bitmap.
        for (Field field : view.getClass().getDeclaredFields()) {
            if (field.getType() == SurfaceHolder.class) {
                field.setAccessible(true);
                field.set(view, holder);
            }
        }
        SurfaceHolder.Callback callback = (SurfaceHolder.Callback) view;
        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        // Gives the view's drawing thread 1.5 seconds of real time to paint into the bitmap.
        Thread.sleep(1500);
        Bitmap frame;
        // The copy is taken while holding the bitmap's monitor, and drawing after surfaceDestroyed
        // does not reach it.
        synchronized (surface) {
            frame = surface.copy(Bitmap.Config.ARGB_8888, false);
        }
        callback.surfaceDestroyed(holder);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The frame is drawn at the view's position in the window, over what the decor view drew
        // there.
        screen.drawBitmap(frame, at[0], at[1], null);
    }

    private static final class BitmapHolder implements SurfaceHolder {
        private final Bitmap bitmap;

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Each lock gives a new canvas on the same bitmap, so every frame drawn lands in it.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Nothing to post: the canvas already drew straight into the bitmap.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Surface getSurface() { return null; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public boolean isCreating() { return false; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }
}
