package app.host;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.common.AppUtils;
import app.map.RoutePlaybackFragment;
import app.route.RouteMapFragment;

/**
 * Listener whose action is chosen by {@code mode}; {@code owner} is the object it acts on.
 */
public final class ChartSelectionListener implements OnSuccessListener, OnChartValueSelectedListener {
    public final int mode;
    public final Object owner;

    public ChartSelectionListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * A tap on the route chart moves the vehicle to that point (the chart x is the point index):
     * 9 on the Baidu route map, 10 on the Google one.
     */
    @Override
    public final void onValueSelected(Entry e, Highlight h) {
        int index = (int) e.getX();
        switch (mode) {
            case 9: {
                RoutePlaybackFragment fragment = (RoutePlaybackFragment) owner;
                fragment.mSelectedIndex = index;
                RoutePlaybackFragment.showRoutePoint(fragment, index);
                break;
            }
            case 10: {
                RouteMapFragment fragment = (RouteMapFragment) owner;
                fragment.animationStep = index;
                RouteMapFragment.focusPoint(fragment, index);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onNothingSelected() {
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 11:
                // a gpx file went up to the Drive folder (UploadSuccessListener); result is its id
                AppUtils.logDebug("ChartSelectionListener", "Upload File Id:" + result);
                break;
            default:
                break;
        }
    }
}
