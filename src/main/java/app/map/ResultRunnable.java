package app.map;

import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;
import app.net.ResultCallback;

/**
 * Result posted to the UI thread; mode picks what it reports. 9/10: the answer or the error of an
 * upload (HttpClient.postSuccess / postError). 11/12: the Baidu track loader
 * (target, an app.map.TrackLoadThread) could not open / parse the GPX file at value; 13/14: the
 * same for the Google loader (an app.route.TrackLoadThread). argument is the exception. Each ends
 * the load: the progress bar goes, the load counts as finished and the error is shown.
 */
public final class ResultRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;
    public final Object value;

    public ResultRunnable(int mode, Object target, Object argument, Object value) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 9:
                // an upload of app.net.HttpClient (target) answered; argument is its ResultCallback
                ((ResultCallback) argument).onSuccess(value);
                break;
            case 10:
                ((ResultCallback) argument).onError((String) value);
                break;
            case 11:
            case 12: {
                RoutePlaybackFragment fragment = ((TrackLoadThread) target).owner;
                fragment.mProgressBar.setVisibility(View.GONE);
                fragment.mDataReady = true;
                AppUtils.showToastText(fragment.getContext(), argument + "\n File path:" + value, Toast.LENGTH_LONG);
                break;
            }
            case 13:
            case 14: {
                app.route.RouteMapFragment fragment = ((app.route.TrackLoadThread) target).fragment;
                fragment.progressBar.setVisibility(View.GONE);
                fragment.isDataLoaded = true;
                AppUtils.showToastText(fragment.getContext(), argument + "\n File path:" + value, Toast.LENGTH_LONG);
                break;
            }
            default:
                break;
        }
    }
}
