package colorpicker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.colorview.slider.AlphaSliderView;
import app.colorview.slider.LightnessSliderView;
import app.common.ColorPickerView;

/**
 * Builds the colour dialog: the caller sets the title and buttons on {@link #builder}, the first
 * colour in {@link #initialColors}, the wheel and listeners on {@link #pickerView} and which
 * controls show; {@link #build()} lays out the wheel with its sliders.
 */
public final class ColorPickerDialog {
    public final Context context;
    public final AlertDialog.Builder builder;
    public final ColorPickerView pickerView;
    /** The colour the picker opens on is initialColors[0]. */
    public final int[] initialColors = new int[]{0xFFFFFFFF};
    public boolean lightnessVisible = true;
    public boolean alphaVisible = true;
    /** The callers keep the hex field hidden; build() makes none. */
    public boolean hexVisible = false;
    public boolean borderVisible = true;

    public ColorPickerDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        this.pickerView = new ColorPickerView(context);
    }

    public AlertDialog build() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(24 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        pickerView.showBorder = borderVisible;
        pickerView.setColor(initialColors[0], false);
        layout.addView(pickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (lightnessVisible) {
            LightnessSliderView lightnessSlider = new LightnessSliderView(context);
            lightnessSlider.showBorder = borderVisible;
            layout.addView(lightnessSlider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pickerView.setLightnessSlider(lightnessSlider);
        }
        if (alphaVisible) {
            AlphaSliderView alphaSlider = new AlphaSliderView(context);
            alphaSlider.showBorder = borderVisible;
            layout.addView(alphaSlider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pickerView.setAlphaSlider(alphaSlider);
        }
        builder.setView(layout);
        return builder.create();
    }
}
