package app.backup;

import android.text.Html;
import android.widget.NumberPicker;

/**
 * Relabels one unit of the speed range sheet while its picker turns: which 0 is km/h, 1 mph and
 * any other value knots. The label shows the top of the scale as 13 steps of the picked size, in
 * the form SpeedRangeDialog first writes it.
 */
public final class SpeedRangeChangeListener implements NumberPicker.OnValueChangeListener {
    public final int which;
    public final SpeedRangeDialog dialog;

    public SpeedRangeChangeListener(SpeedRangeDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (which) {
            case 0:
                dialog.kmhText.setText(Html.fromHtml("km/h<br>0 - "
                        + "<font color=\"red\">" + 13 * newVal + "</font>"
                        + "(13x<font color=\"red\">" + newVal + "</font>)"));
                break;
            case 1:
                dialog.mphText.setText(Html.fromHtml("mph<br>0 - "
                        + "<font color=\"red\">" + 13 * newVal + "</font>"
                        + "(13x<font color=\"red\">" + newVal + "</font>)"));
                break;
            default:
                dialog.knotText.setText(Html.fromHtml("knot<br>0 - "
                        + "<font color=\"red\">" + 13 * newVal + "</font>"
                        + "(13x<font color=\"red\">" + newVal + "</font>)"));
                break;
        }
    }
}
