/*
 * Handles taps on the route map's buttons, one listener per button chosen by the action code, all
 * acting on the shared RouteMapFragment. Codes 0-3 are the menu items (fit screen, map layer,
 * share, Excel export), 4 opens or closes the menu, 5 starts or stops playback, 6 speeds it up and
 * any other code slows it down. Opening and closing the menu hands matching codes to
 * MenuAnimationListener, which changes visibility at the right end of each animation. Playback
 * speed is a shared index into the fragment's playbackIntervals that both speed buttons move.
 */
package app.route;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;

import app.common.AppUtils;
import app.map.ExcelExportTask;
import app.map.UploadTaskHolder;
import app.gpstrack.AppHelper;
import app.net.HttpClient;
import colorpicker.LayerDialogClickListener;

import java.io.File;
import java.util.HashMap;

import luo.speedviewgps.R;

// Menu button click listener
public final class MenuClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; codes above 6 or below 0 all take the slow-down branch.
     */
    public final int action;
    public final RouteMapFragment fragment;

    public MenuClickListener(RouteMapFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Animation scaleAnimation;
        switch (action) {
            case 0: // fit screen button click
                // When checkRepeatedTap reports a repeat for this view id, the tap is ignored; the
                // four menu items all start with this guard.
                if (AppUtils.checkRepeatedTap(view.getId())) {
                    return;
                }
                // Padding 0 fits fragment.bounds edge to edge, so bounds must already be built
                // when this button is tapped.
                fragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(fragment.bounds, 0));
                return;
            case 1: // map layer button click
                if (AppUtils.checkRepeatedTap(view.getId())) {
                    return;
                }
                String[] stringArray = fragment.getResources().getStringArray(R.array.layers_array_google_map);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setItems(stringArray, new LayerDialogClickListener(this, stringArray,5));
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            case 2: // share button click
                if (AppUtils.checkRepeatedTap(view.getId())) {
                    return;
                }
                app.common.util.AppUtils shareUtils = new app.common.util.AppUtils(26, null);
                AppHelper dbHelper = AppHelper.getInstance();
                // The track id is turned into a string by concatenation for the lookup, and the
                // database is opened and closed under the same tag around the single query.
                String uuid = app.common.util.AppUtils.queryUuidByTrackId(dbHelper.openDatabase("MenuClickListener"), "" + fragment.trackId);
                AppHelper.getInstance().closeDatabase("MenuClickListener");
                // With a uuid the track is shared at once. With none, the track file is uploaded
                // first, and UploadTaskHolder is handed the progress dialog and shareUtils.
                if (uuid != null) {
                    System.out.println("shareUuid == " + uuid);
                    RouteMapFragment.shareTrack(fragment, uuid);
                } else {
                    System.out.println("shareUuid == null");
                    // The three strings are joined as they are, so any path separators must
                    // already be part of them.
                    String filePath = AppUtils.getDataDirPath(fragment.getContext()) + fragment.trackFolder + fragment.trackFileName;
                    HashMap params = new HashMap<>();
                    File file = new File(filePath);
                    params.put("fileTypes", file.getName());
                    params.put("method", "upload");
                    params.put("gpxfile", file);
                    // The dialog cannot be cancelled by the user; it is shown before the upload
                    // starts and passed to the callback holder.
                    final ProgressDialog progressDialog = new ProgressDialog(fragment.getContext());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    HttpClient.getInstance(fragment.getContext()).upload("SaveUploadFileForShare", params, new UploadTaskHolder(16, this, progressDialog, shareUtils));
                }
                return;
            case 3:  // save excel button click
                if (AppUtils.checkRepeatedTap(view.getId())) {
                    return;
                }
                // The spinner dialog is shown, and cannot be cancelled, before the export thread
                // starts; the task receives it along with this listener, and the export runs off
                // the UI thread.
                ProgressDialog progressDialog = new ProgressDialog(fragment.getContext());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Excel......");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new ExcelExportTask(this, progressDialog, 1)).start();
                return;
            case 4: // menu button click
                // menuOpen is true while the menu is open. A tap then closes the menu,
                // otherwise it opens it, and the flag is flipped at the end.
                if (fragment.menuOpen) {
                    scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_down_1);
                    // Codes 4-6 hide the share, Excel and layer buttons when their closing
                    // animation ends; code 7 hides the fit-screen button as its animation starts.
                    scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 4));
                    fragment.shareButton.startAnimation(scaleAnimation);
                    scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_down_2);
                    scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 5));
                    fragment.saveExcelButton.startAnimation(scaleAnimation);
                    scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_down_3);
                    scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 6));
                    fragment.mapLayerButton.startAnimation(scaleAnimation);
                    scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_down_4);
                    scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 7));
                    fragment.fitScreenButton.startAnimation(scaleAnimation);
                    scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_rotate_hide);
                    // fillAfter keeps the menu button at the end of its rotation instead of
                    // snapping back; the opening branch sets it too.
                    scaleAnimation.setFillAfter(true);
                    fragment.menuButton.setAnimation(scaleAnimation);
                    fragment.menuOpen = false;
                    return;
                }
                scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_up_1);
                scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 0)); // show menu item
                fragment.shareButton.startAnimation(scaleAnimation);
                scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_up_2);
                scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 1)); // show menu item
                fragment.saveExcelButton.startAnimation(scaleAnimation);
                scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_up_3);
                scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 2)); // show menu item
                fragment.mapLayerButton.startAnimation(scaleAnimation);
                scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_up_4);
                scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 3)); // show menu item
                fragment.fitScreenButton.startAnimation(scaleAnimation);
                scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.menu_rotate_show);
                scaleAnimation.setFillAfter(true);
                fragment.menuButton.setAnimation(scaleAnimation);
                fragment.menuOpen = true;
                return;
            case 5: // play/pause button click listener
                if (fragment.map.getUiSettings().isMapToolbarEnabled()) {
                    fragment.map.getUiSettings().setMapToolbarEnabled(false);
                }
                if (!fragment.isPlaying) {
                    fragment.isPlaying = true;
                    // The camera target index is clamped to the last point. With pointCount 100
                    // and animationStep 150, it moves to latLngs index 99; this needs pointCount
                    // to be at least 1.
                    fragment.map.animateCamera(CameraUpdateFactory.newLatLng(fragment.latLngs.get(fragment.animationStep > fragment.pointCount - 1 ? fragment.pointCount - 1 : fragment.animationStep)));
                    fragment.playPauseButton.setImageResource(R.drawable.ic_pause_route);
                    scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.fast_button_fading_in);
                    // Codes 8 and 9 make the fast and slow buttons visible when their fade-in
                    // starts.
                    scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 8));
                    fragment.playFastButton.startAnimation(scaleAnimation);
                    scaleAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.slow_button_fading_in);
                    scaleAnimation.setAnimationListener(new MenuAnimationListener(fragment, 9));
                    fragment.playSlowButton.startAnimation(scaleAnimation);
                    // playbackIntervals holds milliseconds, and 0.001 turns them into seconds, so 500
                    // shows "0.5s".
                    AppUtils.showToastText(fragment.getContext(), fragment.playbackIntervals[fragment.speedIndex] * 0.001f + "s", Toast.LENGTH_SHORT);
                    // The first step of animationTask runs one second after the tap. handler and
                    // animationTask must already exist; RouteUpdateRunnable's drawing step sets
                    // both on the fragment it draws.
                    fragment.handler.postDelayed(fragment.animationTask, 1000);
                } else {
                    // Tapping while playing stops through the fragment's stopPlayback instead of
                    // clearing isPlaying here.
                    fragment.stopPlayback();
                }
                return;
            case 6: // play fast button click listener
                fragment.speedIndex++;
                // Each fast tap raises speedIndex, capped at maxSpeedIndex, so playbackIntervals
                // needs at least maxSpeedIndex + 1 entries.
                fragment.speedIndex = fragment.speedIndex > fragment.maxSpeedIndex ? fragment.maxSpeedIndex : fragment.speedIndex;
                // The interval in seconds goes through AppUtils.roundDouble(1, ...) before "s" is
                // added, so 1500 ms shows about "1.5s".
                AppUtils.showToastText(fragment.getContext(), AppUtils.roundDouble(1, fragment.playbackIntervals[fragment.speedIndex] * 0.001f) + "s", Toast.LENGTH_SHORT);
                return;
            default: // play slow button click listener
                fragment.speedIndex--;
                // Slow taps lower speedIndex with a floor of 0, the mirror of the cap in the fast
                // branch; the toast then shows the new interval.
                fragment.speedIndex = fragment.speedIndex < 0 ? 0 : fragment.speedIndex;
                AppUtils.showToastText(fragment.getContext(), AppUtils.roundDouble(1, fragment.playbackIntervals[fragment.speedIndex] * 0.001f) + "s", Toast.LENGTH_SHORT);
                return;
        }
    }
}
