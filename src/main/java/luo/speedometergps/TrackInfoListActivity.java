package luo.speedometergps;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.common.JobRunnable;
import app.common.TaskRunnable;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackInfoListAdapter;
import app.gpstrack.TrackInfoListConstants;
import app.settings.AppSettings;
import app.ui.signin.ThemedActivity;
import luo.app.App;
import luo.speedometergps.fragment.TrackInfoPinnedListFragment;
import luo.speedviewgps.R;
import net.UrlStreams;

import java.util.ArrayList;

public class TrackInfoListActivity extends ThemedActivity {
    public static final int DEFAULT_MODE = 0;

    public ImageView backButton;

    public TrackInfoPinnedListFragment trackInfoFragment;
    public TrackInfoListAdapter adapter;

    public AppSettings settings;

    public LinearLayout adContainer;

    /**
     * Bottom ads view.
     */
    public AdView adView;

    public TrackInfoListActivity() {
        super(1);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Banner ads run only when UrlStreams.showAds is set; otherwise there is no ad view to
        // rebuild.
        if ( !UrlStreams.showAds ) {
            return;
        }

        // onCreate returns before looking up the container when ads are off, so it may still be
        // null here.
        if ( adContainer == null ) {
            adContainer = findViewById(R.id.ad_container);
        }
        // The old banner is destroyed and removed first so a new configuration never leaves two
        // ads stacked; a new AdView is built so its size is recomputed.
        if (adView != null) {
            adView.destroy();
        }
        adContainer.removeAllViews();

        // Create new ad.
        adView = new AdView(this);

        AdSize adSize = AppUtils.getAdSize(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_info_list);

        // Settings
        settings = App.instance.getAppComponent();

        // Back button.
        backButton = findViewById(R.id.iv_back);
        AppUtils.setPressedBackground(this, backButton, R.drawable.ic_left_arrow);
        backButton.setOnClickListener(new BackClickListener(this, 9));

        // Fragment.
        trackInfoFragment = (TrackInfoPinnedListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_track_info_list);

        // Progress dialog
        ProgressDialog progressDialog  = new ProgressDialog(this);
        // The spinner cannot be cancelled, and AppHelper receives it for the background work
        // started below.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        TrackInfoListConstants constants = new TrackInfoListConstants();
        constants.appHelper = new AppHelper(this, progressDialog, 0);

        // Is this the first start since a restore may be needed
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so a missing preference takes the restore path.
        boolean isFirstStart = prefs.getBoolean("is_first_start_for_restore", true);

        if ( isFirstStart ) {
            // Loading runs on a separate thread so onCreate does not block the UI thread.
            new Thread(new JobRunnable(constants, this, 13)).start();
        } else {
            if (constants.appHelper != null) {
                new Thread(new TaskRunnable(constants.appHelper, 16)).start();
            }
        }

        // Banner ads.
        if (!UrlStreams.showAds) {
            // The loading thread has already started, so this early return only skips the ads.
            return;
        }

        adContainer = findViewById(R.id.ad_container);
        adView = new AdView(this);

        AdSize adSize = AppUtils.getAdSize(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);

        adContainer.addView(adView);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Banner ads.
        if (adView != null ) {
            adView.destroy();
        }

        // Release the track list.
        settings.tracks.clear();
        // The settings object comes from App.instance and is shared, so it is left an empty list
        // for every other user of settings.tracks.
        settings.tracks = new ArrayList();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // adapter is set once the tracks are loaded; until then there is nothing to refresh.
        if (adapter != null) {
            adapter.buildItems(false);
            adapter.notifyDataSetChanged();
        }
    }

}
