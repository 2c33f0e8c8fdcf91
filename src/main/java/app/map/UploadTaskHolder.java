package app.map;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.net.ProgressListener;
import app.net.ResultCallback;

/**
 * Callback of the route-share upload (HttpClient.upload). value is the progress dialog that
 * ProgressUpdater fills; type picks the route screen: 15 Baidu (listener is a
 * MapControlClickListener), 16 Google (listener is an app.route.MenuClickListener); 14 is the
 * scan upload of the track detail screen, reported by its listener (an AppHelper). On success
 * the answered share uuid is stored for the track in table share_uuid and the route is shared.
 */
public final class UploadTaskHolder implements ProgressListener {
    public final int type;
    public final Object listener;
    public final ProgressDialog value;
    public final Object store;

    public UploadTaskHolder(int type, Object listener, ProgressDialog value, Object store) {
        this.type = type;
        this.listener = listener;
        this.value = value;
        this.store = store;
    }

    @Override
    public final void onSuccess(Object response) {
        value.dismiss();
        String uuid = String.valueOf(response).trim();
        switch (type) {
            case 14:
                ((ResultCallback) listener).onSuccess(response);
                break;
            case 15: {
                RoutePlaybackFragment host = ((MapControlClickListener) listener).host;
                app.common.util.AppUtils.insertShareUuid(host.mTrackId + "", uuid, AppHelper.getInstance().openDatabase("UploadTaskHolder"));
                AppHelper.getInstance().closeDatabase("UploadTaskHolder");
                RoutePlaybackFragment.shareRoute(host, uuid);
                break;
            }
            default: {
                app.route.RouteMapFragment fragment = ((app.route.MenuClickListener) listener).fragment;
                app.common.util.AppUtils.insertShareUuid(fragment.trackId + "", uuid, AppHelper.getInstance().openDatabase("UploadTaskHolder"));
                AppHelper.getInstance().closeDatabase("UploadTaskHolder");
                app.route.RouteMapFragment.shareTrack(fragment, uuid);
                break;
            }
        }
    }

    @Override
    public final void onError(String error) {
        value.dismiss();
        if (type == 14) {
            ((ResultCallback) listener).onError(error);
            return;
        }
        Object owner = type == 15 ? ((MapControlClickListener) listener).host : ((app.route.MenuClickListener) listener).fragment;
        AppUtils.showToastText(((androidx.fragment.app.Fragment) owner).getContext(), error, Toast.LENGTH_LONG);
    }
}
