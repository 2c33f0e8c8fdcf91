package app.common;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.backup.DeleteTrackInfoDialog;
import app.backup.EditCategoryDialog;
import app.backup.ProgressDialogHolder;
import app.gpstrack.TrackInfoListConstants;
import app.gpstrack.TrackBackupXmlHandler;
import app.host.AdEventAdapter;
import app.host.AdInitListener;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import net.UrlStreams;

import luo.speedometergps.MainActivity;
import luo.speedometergps.TrackInfoListActivity;
import luo.speedviewgps.R;

/**
 * Runnable whose work is chosen by {@code mode}; {@code target} is the object it works on and
 * {@code argument} the second object it needs.
 */
public final class JobRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    public JobRunnable(Object target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 12: {
                // worker thread at start-up: the ad configuration (an XML document whose
                // isShowAD element says whether banners are shown) is read from the address in the
                // preference "pref_ad_config_url" (the code names no address, so it is empty by
                // default); without an address, or when it cannot be read, no banner is shown.
                // With banners on, the ad SDK starts and the first banner goes into the main
                // screen's container.
                MainActivity activity = (MainActivity) target;
                String configUrl = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_ad_config_url", "");
                boolean showAds = false;
                if (!configUrl.isEmpty()) {
                    try {
                        InputStream stream = UrlStreams.openStream(configUrl);
                        if (stream != null) {
                            try {
                                HashMap config = app.common.util.AppUtils.parseConfigXml(stream);
                                showAds = Boolean.parseBoolean((String) config.get("isShowAD"));
                            } finally {
                                stream.close();
                            }
                        }
                    } catch (Exception e) {
                        // unreadable: no banner
                    }
                }
                UrlStreams.showAds = showAds;
                if (showAds) {
                    MobileAds.initialize(activity, new AdInitListener());
                    activity.runOnUiThread(() -> {
                        activity.adContainer.removeAllViews();
                        activity.adView = new AdView(activity);
                        activity.adView.setAdSize(AppUtils.getAdSize(activity));
                        activity.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                        activity.adView.setAdListener(new AdEventAdapter());
                        activity.adView.loadAd(new AdRequest.Builder().build());
                        activity.adContainer.addView(activity.adView);
                    });
                }
                break;
            }
            case 13: {
                // first start of the track list: the rows of an XML backup of the track table
                // (<app folder>/tracks.xml), when there is one, are imported, then the list loads
                // as usual
                TrackInfoListActivity activity = (TrackInfoListActivity) argument;
                String folder = AppUtils.getDataDirPath(activity) + activity.getString(R.string.app_folder);
                File backup = new File(folder, "tracks.xml");
                if (backup.exists()) {
                    String gpxFolder = folder + File.separator + activity.getString(R.string.gpx_folder);
                    try {
                        AppUtils.newGpxParser().parse(backup, new TrackBackupXmlHandler(gpxFolder, gpxFolder));
                    } catch (Exception e) {
                        AppUtils.logDebug("JobRunnable", "tracks.xml: " + e);
                    }
                }
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_first_start_for_restore", false).apply();
                new TaskRunnable(((TrackInfoListConstants) target).appHelper, 16).run();
                break;
            }
            case 16:
                ((DeleteTrackInfoDialog) target).deleteTrack((ProgressDialog) argument);
                break;
            case 18:
                ((EditCategoryDialog) target).saveCategory((ProgressDialog) argument);
                break;
            case 24:
            case 26: {
                // posted once the location sheet (24) or the distance-interval sheet (26) is laid
                // out: it opens in full (content height + 500 px) over a transparent parent
                View view = (View) argument;
                View parent = (View) view.getParent();
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();
                if (behavior instanceof BottomSheetBehavior) {
                    ((BottomSheetBehavior) behavior).setPeekHeight(view.getMeasuredHeight() + 500);
                }
                parent.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
            case 25:
                // main thread, during a document-tree restore: the name of the file being read
                ((ProgressDialogHolder) target).fileView.setText((String) argument);
                break;
            default:
                break;
        }
    }
}
