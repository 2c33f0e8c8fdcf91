/*
 * Builds and updates the floating speedometer that is drawn over other apps. The constructor
 * inflates the layout, adds it to the WindowManager as a non-focusable overlay anchored top-start,
 * attaches touch and layout listeners, and sets up an ArcProgressStackView with a single arc.
 * updateSpeed then pushes each new speed and arc progress, and applyPrefs reads opacity, color and
 * size from preferences again. Both methods use model index 0, so the arc must keep that model
 * first.
 */
package app.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.common.AppUtils;
import arc.ArcModel;
import devlight.io.library.ArcProgressStackView;

import java.util.ArrayList;

import luo.floatingwindow.FloatWindowService;
import luo.speedviewgps.R;

public final class FloatingSpeedView {
    public final WindowManager windowManager;
    public final FloatWindowService service;
    public View view;
    public RelativeLayout container;
    public Point screenSize;
    public TextView speedText;
    public TextView unitsText;
    public ArcProgressStackView arcView;

    public FloatingSpeedView(FloatWindowService svc, Point screenSize) {
        this.screenSize = screenSize;
        service = svc;
        windowManager = (WindowManager) svc.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(svc).inflate(R.layout.floating_us, null, false);
        container = view.findViewById(R.id.speedometer);
        arcView = view.findViewById(R.id.arcview);
        speedText = view.findViewById(R.id.speed);
        unitsText = view.findViewById(R.id.speedUnits);
        Typeface typeface = ResourcesCompat.getFont(svc, R.font.customfontbold);
        speedText.setTypeface(typeface);
        unitsText.setTypeface(typeface);
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays, and older versions
        // use TYPE_SYSTEM_ALERT; FLAG_NOT_FOCUSABLE lets key input go to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-start gravity makes the window's x and y offsets count from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        // Opacity is stored as a percent, so a saved 80 gives window alpha 0.8.
        params.alpha = (float) (AppUtils.getOpacity(svc)) / 100.0f;
        if (windowManager != null) {
            // A failed addView, for example one thrown when the overlay permission is missing, is
            // swallowed, and the view then stays unattached.
            try {
                windowManager.addView(view, params);
            } catch (Exception ignored) {
            }
        }
        view.setOnTouchListener(new FloatTouchListener(this));
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, screenSize, 0));
        }
        ArrayList<ArcModel> models = new ArrayList<>();
        models.add(new ArcModel(ContextCompat.getColor(svc, R.color.colorPrimary), ContextCompat.getColor(svc, R.color.colorAccent)));
        // Transparent text hides the arc view's own labels, so speedText is what shows the number.
        arcView.setTextColor(ContextCompat.getColor(svc, android.R.color.transparent));
        arcView.setInterpolator(new FastOutSlowInInterpolator());
        arcView.setModels(models);
        // Running this once here means the first frame already uses the saved color, size and
        // opacity.
        applyPrefs();
    }

    public final void updateSpeed(float speedTurnAngle, int speed) {
        if (speedText != null) {
            speedText.setText(Integer.toString(speed));
            arcView.getModels().get(0).setProgress(speedTurnAngle);
            // A running animation is restarted towards the new progress.
            if (arcView.isAnimated()) {
                arcView.animateProgress();
            }
        }
    }

    public final void applyPrefs() {
        System.out.println("FloatingView:updatePrefs");
        if (view != null) {
            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) view.getLayoutParams();
            // Opacity is read again on each run, so a value saved by the opacity slider shows as
            // soon as this runs.
            windowParams.alpha = (float) (AppUtils.getOpacity(service)) / 100.0f;
            try {
                windowManager.updateViewLayout(view, windowParams);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (!(container == null || speedText == null || unitsText == null)) {
            int speedColor = PreferenceManager.getDefaultSharedPreferences(service).getInt("pref_speed_color", Color.RED);
            // The arc and the speed digits share the saved color, which is red by default.
            arcView.getModels().get(0).color = speedColor;
            speedText.setTextColor(speedColor);
            float baseSize = AppUtils.getSpeedometerSize(service);
            // The container is an 80 dp square times the saved scale: scale 1.5 gives 120 dp,
            // which at density 2.0 becomes 240 px after adding 0.5 and truncating.
            float size = (80.0f * baseSize);
            // The text scales by the same factor, so it is 30 sp for the speed and 15 sp for the
            // units at scale 1.0.
            speedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (30.0f * baseSize));
            unitsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (15.0f * baseSize));
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.width = (int) ((service.getResources().getDisplayMetrics().density * size) + 0.5f);
            containerParams.height = (int) ((size * service.getResources().getDisplayMetrics().density) + 0.5f);
            container.setLayoutParams(containerParams);
        }
    }
}
