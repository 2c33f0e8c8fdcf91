package luo.speedometergps;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.text.DecimalFormat;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.host.InterstitialLoadCallback;
import app.map.RoutePlaybackFragment;
import app.playback.PlaybackControl;
import app.settings.AppSettings;
import app.ui.signin.ThemedActivity;
import luo.app.App;
import luo.speedviewgps.R;
import net.UrlStreams;

/**
 * Replays one saved track: hosts the route map for the chosen map provider (0 Google, any other
 * value Baidu) with the track id it was started with, and shows the title and figures of the
 * track.
 */
public class RouteActivity extends ThemedActivity {
    public static int mapMode = 0;

    public ImageView backButton;
    /**
     * Set by InterstitialLoadCallback once an interstitial has loaded; shown when the screen is
     * left.
     */
    public InterstitialAd interstitialAd;

    public RouteActivity() {
        super(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        backButton = findViewById(R.id.iv_back);
        AppUtils.setPressedBackground(this, backButton, R.drawable.ic_left_arrow);
        backButton.setOnClickListener(new BackClickListener(this, 6));

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String title = extras.getString("track_title");
        if (title != null) {
            ((TextView) findViewById(R.id.route_title)).setText(title);
        }
        ((TextView) findViewById(R.id.route_summary)).setText(summary(extras));

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("track_id", extras.getInt("track_id"));
            Fragment fragment;
            if (AppUtils.getMapProvider(this) == 0) {
                fragment = new app.route.RouteMapFragment();
            } else {
                fragment = new RoutePlaybackFragment();
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.route_fragment_container, fragment).commit();
        }

        // Ads run only when UrlStreams.showAds is set, as on the track list.
        if (UrlStreams.showAds) {
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                    new InterstitialLoadCallback(this));
        }
    }

    /**
     * "duration | distance | max speed | avg speed" with the units of the settings; the values come
     * as the track list holds them (already in those units), and are shown as the detail screen
     * shows them.
     */
    public final String summary(Bundle extras) {
        AppSettings settings = App.instance.getAppComponent();
        DecimalFormat format = new DecimalFormat("0.00");
        Object duration = extras.get("track_duration");
        return (duration != null ? duration + " | " : "")
                + format.format(number(extras.get("track_distance"))) + settings.distanceUnitLabel
                + " | " + format.format(number(extras.get("track_max_speed"))) + settings.speedUnitLabel
                + " | " + format.format(number(extras.get("track_avg_speed"))) + settings.speedUnitLabel;
    }

    public static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    /**
     * Leaves the screen unless the track is still loading (the loader posts to this activity until
     * it ends). Before the map has called back, its setup is cancelled so no load starts.
     */
    public final void handleBack() {
        PlaybackControl control = (PlaybackControl) getSupportFragmentManager().findFragmentById(R.id.route_fragment_container);
        if (control != null) {
            if (!control.isMapReady()) {
                control.cancelMapSetup();
            } else if (!control.isDataLoaded()) {
                return;
            }
        }
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
