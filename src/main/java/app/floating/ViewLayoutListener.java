/*
 * Runs a one-off action after a view has been laid out, because each action needs measured sizes.
 * Type 0 puts the floating window back at its saved edge and height, and data is the screen size.
 * Types 1 and 2 fit a Baidu map to route bounds, type 3 and any other value a Google map, and
 * there data is the laid-out View. Every branch removes this listener, so it runs on the first
 * layout pass only.
 */
package app.floating;

import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.google.android.gms.maps.CameraUpdateFactory;

import app.map.RouteMapFragment;
import app.map.RoutePlaybackFragment;
import app.route.RoutePreviewFragment;
import app.common.AppUtils;

// Call the callback only once
public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;
    public final Object data;

    public ViewLayoutListener(Object target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onGlobalLayout() {
        switch (type) {
            case 0: {
                FloatingSpeedView holder = (FloatingSpeedView) target;
                android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) holder.view.getLayoutParams();
                // The stored value has the form "left,fraction", and the default "true,0" places
                // the window at the top-left.
                String[] xy = PreferenceManager
                        .getDefaultSharedPreferences(holder.service)
                        .getString("pref_floating_location", "true,0").split(",");
                boolean shouldRestoreLeft = Boolean.parseBoolean(xy[0]);
                float restoredY = Float.parseFloat(xy[1]);
                // With a 1080x1920 screen and a 200 px wide view, "false,0.25" gives x = 1080 -
                // 200 = 880 and y = (int)(0.25 * 1920 + 0.5) = 480. Adding 0.5 rounds non-negative
                // values to nearest.
                params.x = (shouldRestoreLeft) ? 0 : ((Point) data).x - holder.view.getWidth();
                params.y = (int) (restoredY * ((Point) data).y + 0.5F);
                // updateViewLayout throws IllegalArgumentException for a view not attached to the
                // window manager, and that case is ignored here.
                try {
                    holder.windowManager.updateViewLayout(holder.view, params);
                } catch (IllegalArgumentException ignored) {
                }
                // The window is made visible only after its position has been applied.
                holder.view.setVisibility(View.VISIBLE);
                holder.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
            case 1: {
                View view = (View) data;
                // Unlike case 0, the listener is removed before the map work, so a further layout
                // pass cannot run the camera changes again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RouteMapFragment fragment = (RouteMapFragment) target;
                // Center on point A
                fragment.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(fragment.pointA, 1.0F));
                // Animate so the bounds fit inside the view
                fragment.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(fragment.bounds, fragment.anchorX, fragment.anchorY, fragment.iconHeight, 0));
                AppUtils.logDebug("ViewLayoutListener", "width=" + view.getWidth() + " height=" + view.getHeight());
                break;
            }
            case 2: {
                View view = (View) data;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RoutePlaybackFragment fragment = (RoutePlaybackFragment) target;
                // The four marker coordinates are passed as the padding arguments around the
                // bounds.
                fragment.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(fragment.mBounds, fragment.mStartMarkerX, fragment.mStartMarkerY, fragment.mEndMarkerX, fragment.mEndMarkerY));
                AppUtils.logDebug("ViewLayoutListener", "width=" + view.getWidth() + " height=" + view.getHeight());
                break;
            }
            case 3: {
                View view = (View) data;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RoutePreviewFragment fragment = (RoutePreviewFragment) target;
                // Center on the position
                fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(fragment.pointA, 1.0F));
                // Animate so the bounds fit inside the view
                fragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(fragment.bounds, 0));
                AppUtils.logDebug("ViewLayoutListener", "width=" + view.getWidth() + " height=" + view.getHeight());
                break;
            }
            // Any type other than 0 to 3 lands here and casts target to the app.route
            // RouteMapFragment, not the app.map one used in case 1.
            default: {
                View view = (View) data;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                app.route.RouteMapFragment fragment = (app.route.RouteMapFragment) target;
                // Animate so the bounds fit inside the view
                fragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(fragment.bounds, 0));
                AppUtils.logDebug("ViewLayoutListener", "width=" + view.getWidth() + " height=" + view.getHeight());
                break;
            }
        }
    }
}
