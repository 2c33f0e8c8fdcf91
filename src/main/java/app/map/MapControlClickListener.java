/*
 * Handles taps on the route playback screen's map controls; the action code given at construction
 * picks the behaviour. The actions fit the camera to the track, pick a map layer, share or upload
 * the track file, export to Excel, toggle the side menu, start or stop playback, and step the
 * playback interval index. Every branch reads or writes fields of the RoutePlaybackFragment host,
 * many of which TrackLoadThread and TrackDisplayTask fill before these controls become visible.
 * Most actions first pass the tapped view's id to AppUtils.checkRepeatedTap and do nothing when it
 * returns true.
 */
package app.map;

import android.app.ProgressDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.net.HttpClient;
import colorpicker.LayerDialogClickListener;

import java.io.File;
import java.util.HashMap;

import luo.speedviewgps.R;

public final class MapControlClickListener implements View.OnClickListener {
    public final RoutePlaybackFragment host;
    /**
     * Chooses the branch in onClick: codes 0 to 6 have their own cases, and any other value falls
     * to the default branch, which lowers mSpeedIndex.
     */
    public final int action;

    public MapControlClickListener(RoutePlaybackFragment host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    // Fits the camera to mBounds, which TrackLoadThread builds from every track
                    // point, with the same four marker values; TrackDisplayTask makes this
                    // identical call when the track first appears.
                    host.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(host.mBounds, host.mStartMarkerX, host.mStartMarkerY, host.mEndMarkerX, host.mEndMarkerY));
                }
                break;
            case 1:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    // The layer names come from a string array resource; LayerDialogClickListener
                    // receives this listener, the same array and the code 3, so it can act on the
                    // chosen item.
                    String[] layers = host.getResources().getStringArray(R.array.layers_array_baidu_map);
                    AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
                    builder.setItems(layers, new LayerDialogClickListener(this, layers, 3));
                    builder.create().show();
                }
                break;
            case 2:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    // trackStore is only handed to UploadTaskHolder below, so it goes unused when
                    // a share uuid already exists.
                    app.common.util.AppUtils trackStore = new app.common.util.AppUtils(26, null);
                    AppHelper dbHelper = AppHelper.getInstance();
                    // The database is opened and closed under the same tag around this one lookup.
                    // A non-null uuid means the track was shared before, so it is reshared without
                    // another upload.
                    String uuid = app.common.util.AppUtils.queryUuidByTrackId(dbHelper.openDatabase("MapControlClickListener"), "" + host.mTrackId);
                    AppHelper.getInstance().closeDatabase("MapControlClickListener");
                    if (null != uuid) {
                        System.out.println("shareUuid == " + uuid);
                        RoutePlaybackFragment.shareRoute(host, uuid);
                    } else {
                        System.out.println("shareUuid == null");
                        // mPath and mName are set by TrackLoadThread, so this rebuilds the
                        // same path the loader parsed.
                        String filePath = AppUtils.getDataDirPath(host.getContext()) + host.mPath + host.mName;
                        // The upload parameters carry the GPX file itself, its bare file name and
                        // the method "upload".
                        HashMap<String, Object> params = new HashMap<>();
                        File file = new File(filePath);
                        params.put("fileTypes", file.getName());
                        params.put("method", "upload");
                        params.put("gpxfile", file);
                        ProgressDialog progressDialog = new ProgressDialog(host.getContext());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // The user cannot cancel the horizontal dialog. It goes to
                        // UploadTaskHolder together with this listener and trackStore, and that
                        // holder is the object passed to the "SaveUploadFileForShare" upload call.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        HttpClient.getInstance(host.getContext()).upload("SaveUploadFileForShare", params, new UploadTaskHolder(15, this, progressDialog, trackStore));
                    }
                }
                break;
            case 3:
                if (!AppUtils.checkRepeatedTap(v.getId())) {
                    ProgressDialog progressDialog = new ProgressDialog(host.getContext());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Excel......");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The export runs on a new plain thread so the UI thread can keep the spinner
                    // moving; ExcelExportTask gets the dialog and code 0.
                    new Thread(new ExcelExportTask(this, progressDialog, 0)).start();
                }
                break;
            case 4: {
                Animation animation;
                // mMenuOpen means the four side buttons are shown. Hiding uses listener codes 4 to
                // 7, showing uses 0 to 3, and each button has its own animation resource.
                if (host.mMenuOpen) {
                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_down_1);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 4));
                    host.mShareIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_down_2);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 5));
                    host.mSaveExcelIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_down_3);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 6));
                    host.mLayerIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_down_4);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 7));
                    host.mFitScreenIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_rotate_hide);
                    // setFillAfter keeps the more icon at the animation's final rotation instead
                    // of returning to its start.
                    animation.setFillAfter(true);
                    host.mMoreIcon.setAnimation(animation);
                    // The flag flips as soon as the animations start, so a second tap during them
                    // runs the opposite branch.
                    host.mMenuOpen = false;
                } else {
                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_up_1);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 0));
                    host.mShareIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_up_2);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 1));
                    host.mSaveExcelIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_up_3);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 2));
                    host.mLayerIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_up_4);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 3));
                    host.mFitScreenIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.menu_rotate_show);
                    animation.setFillAfter(true);
                    host.mMoreIcon.setAnimation(animation);
                    host.mMenuOpen = true;
                }
                break;
            }
            case 5:
                if (!host.mPlaying) {
                    host.mPlaying = true;
                    // selectedIndex is clamped to the last point, so an index past the end cannot
                    // overflow latLngs, e.g. pointCount 50 and selectedIndex 60 centres on point
                    // 49.
                    host.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(host.mPositions.get(
                            host.mSelectedIndex > host.mPointCount - 1 ? host.mPointCount - 1 : host.mSelectedIndex)));
                    host.mPlayPause.setImageResource(R.drawable.ic_pause_route);
                    Animation animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.fast_button_fading_in);
                    // Codes 8 and 9 give the speed buttons their own VisibilityAnimationListener
                    // cases, separate from the menu codes 0 to 7.
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 8));
                    host.mSpeedUp.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(host.getContext(), R.anim.slow_button_fading_in);
                    animation.setAnimationListener(new VisibilityAnimationListener(host, 9));
                    host.mSpeedDown.startAnimation(animation);
                    // Shows the current interval entry scaled by 1e-3 with an "s", e.g. an entry
                    // of 500 reads 0.5s; unlike actions 6 and the default, this value is not
                    // rounded first.
                    AppUtils.showToastText(host.getContext(), host.mPlaybackIntervals[host.mSpeedIndex] * 1e-3f + "s", Toast.LENGTH_SHORT);

                    // The first tick of mPlayRunnable is posted one second later. Both mHandler
                    // and mPlayRunnable are created by TrackDisplayTask only when a track with
                    // points is drawn, which is also when the play button is made visible.
                    host.mHandler.postDelayed(host.mPlayRunnable, 1000);
                } else {
                    host.stopPlayback();
                }
                break;
            case 6:
                ++host.mSpeedIndex;
                // The index is capped at MAX_SPEED_INDEX, so further taps at the top only repeat
                // the toast.
                host.mSpeedIndex = host.mSpeedIndex > host.MAX_SPEED_INDEX ? host.MAX_SPEED_INDEX : host.mSpeedIndex;
                AppUtils.showToastText(host.getContext(), AppUtils.roundDouble(1, host.mPlaybackIntervals[host.mSpeedIndex] * 1e-3f) + "s", Toast.LENGTH_SHORT);
                break;
            default:
                // Reached for action 7 or any other code. The index is clamped at 0 so the
                // mPlaybackIntervals lookup below never gets a negative index.
                --host.mSpeedIndex;
                host.mSpeedIndex = host.mSpeedIndex < 0 ? 0 : host.mSpeedIndex;
                AppUtils.showToastText(host.getContext(), AppUtils.roundDouble(1, host.mPlaybackIntervals[host.mSpeedIndex] * 1e-3f) + "s", Toast.LENGTH_SHORT);
                break;
        }
    }
}
