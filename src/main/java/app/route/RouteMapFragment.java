/*
 * Shows one recorded track on a Google map, with a speed and altitude chart and a playback menu.
 * onCreate reads the track id and onCreateView wires up the chart and the buttons, which start
 * hidden. onActivityCreated then asks for the map, and onMapReady prepares icons and padding
 * before starting a TrackLoadThread. That thread fills the public fields on a worker thread and
 * posts UI updates back. Other classes in the package read and write these public fields directly,
 * so the fragment is the shared state for the loader, the listeners and the info window adapter.
 * focusPoint moves the current marker and the camera to one track point.
 */
package app.route;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.floating.ViewLayoutListener;
import app.gpstrack.TrackBean;
import app.host.ChartSelectionListener;
import app.playback.PlaybackControl;
import app.settings.AppSettings;
import app.track.GmsTrackPoint;
import app.track.GoogleGpxHandler;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;

import java.text.DecimalFormat;
import java.util.List;

import luo.app.App;
import luo.speedviewgps.R;

public class RouteMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, PlaybackControl {
    static final String TAG = "RouteMapFragment";
    public final DecimalFormat formatter = new DecimalFormat();
    public final int maxSpeedIndex = 5;
    public boolean isMapReady = false;
    /**
     * Set by cancelMapSetup. Once it is true, onMapReady returns at once, so no icons are built
     * and no track load starts.
     */
    public boolean setupCancelled = false;
    public boolean isDataLoaded = false;
    public ProgressBar progressBar;
    public int trackId = 1;
    public TrackBean track;
    public String trackName;
    public ImageView fitScreenButton;
    public ImageView mapLayerButton;
    public ImageView shareButton;
    public ImageView saveExcelButton;
    public ImageView menuButton;
    public ImageView playPauseButton;
    public ImageView playSlowButton;
    public ImageView playFastButton;
    public LineChart chart;
    public LineDataSet speedDataSet;
    public LineDataSet altitudeDataSet;
    public GoogleMap map;
    public LatLngBounds bounds;
    public AppSettings settings;
    public int pointCount;
    /**
     * The parser fills this handler's lists. After a load, points and latLngs refer to those same
     * lists, so clearing them in onDestroy empties both.
     */
    public GoogleGpxHandler gpxHandler = new GoogleGpxHandler();
    public List<GmsTrackPoint> points;
    /**
     * Parallel lists: index i in points and in latLngs is the same track point, and the current
     * marker's title holds that index.
     */
    public List<LatLng> latLngs;
    public Marker currentMarker;
    public Marker startMarker;
    public Marker endMarker;
    public Bitmap startMarkerIcon;
    public Bitmap endMarkerIcon;
    public Bitmap currentPointIcon;
    public int paddingLeft;
    public int paddingRight;
    public float minSpeed = 0.0F;
    public float maxSpeed = 0.0F;
    public float minAltitude = 0.0F;
    public float maxAltitude = 0.0F;
    public Polyline outlinePolyline;
    public Polyline routePolyline;
    public boolean isPlaying = false;
    public Handler handler;
    public Runnable animationTask;
    public int speedIndex = 3;
    public String trackFolder;
    public String trackFileName;
    public String startTimeText;
    public String endTimeText;
    /**
     * Screen scale measured against a 1080 px shorter side and set in onCreateView. A 720 px side
     * gives about 0.67, and the arrow icon is drawn at 0.75 times that.
     */
    public float scale = 1.0F;
    public boolean menuOpen = false;
    public int animationStep = 0;
    /**
     * Six delays in milliseconds. maxSpeedIndex equals the last index (5), and speedIndex starts
     * at 3, which is the 500 entry.
     */
    public final int[] playbackIntervals = {2000, 1500, 1000, 500, 300, 100};
    public ConstraintLayout constraintLayout;
    public int shorterSide;
    public int longerSide;

    /**
     * Moves the current marker and the camera to one point and turns the arrow toward the
     * direction of travel. For an inner point the heading runs from this point to the next one.
     * When the next point has the same position, the heading instead runs from the nearest earlier
     * point with a different position to this one. For the last point the heading runs from the
     * earlier point. Example with A, B, B: index 1 has a duplicate next point, so the search finds
     * A and the heading is A to B; index 2 is last and also gets A to B.
     */
    public static void focusPoint(RouteMapFragment owner, int pointIndex) {
        int len = owner.latLngs.size();
        LatLng position = owner.latLngs.get(pointIndex);
        if (owner.currentMarker != null) {
            double heading;
            LatLng next;
            if (pointIndex < len - 1 && pointIndex >= 0) {
                next = owner.latLngs.get(pointIndex + 1);
                if (position.latitude == next.latitude && position.longitude == next.longitude) {
                    // Next point is a duplicate: look back for a point at another position
                    next = position;
                    // If no earlier point differs, the loop ends on index 0; at index 0 itself,
                    // next stays this point.
                    int previous = pointIndex - 1;

                    while (previous >= 0) {
                        next = owner.latLngs.get(previous);
                        if (position.latitude != next.latitude || position.longitude != next.longitude) {
                            break;
                        }
                        --previous;
                    }

                    heading = SphericalUtil.computeHeading(next, position);
                } else {
                    heading = SphericalUtil.computeHeading(position, next);
                }

                owner.currentMarker.setRotation((float) heading);
            } else if (pointIndex == len - 1 && len > 1) {
                // Reached only for the last point of a list with at least two points. A
                // single-point list matches neither branch, and the marker keeps its old rotation.
                next = owner.latLngs.get(pointIndex - 1);
                if (position.latitude == next.latitude && position.longitude == next.longitude) {
                    for (int previous = pointIndex - 2; previous >= 0; --previous) {
                        next = owner.latLngs.get(previous);
                        if (position.latitude != next.latitude || position.longitude != next.longitude) {
                            break;
                        }
                    }
                }

                heading = SphericalUtil.computeHeading(next, position);
                owner.currentMarker.setRotation((float) heading);
            }

            owner.currentMarker.setPosition(position);
            // PointInfoWindowAdapter parses this title back to pick the point, so it must be set
            // before showInfoWindow.
            owner.currentMarker.setTitle(pointIndex + "");
            owner.currentMarker.showInfoWindow();
        }

        // The camera follows the point even when no current marker exists yet.
        owner.map.moveCamera(CameraUpdateFactory.newLatLng(position));
    }

    /**
     * Builds a link to one of two share pages, chosen by the map provider setting (0 picks the
     * first), with the uuid as the gpx query value. It then offers the link as plain text through
     * the system chooser.
     */
    public static void shareTrack(RouteMapFragment fragment, String uuid) {
        String shareUrl = AppUtils.getMapProvider(fragment.getContext()) == 0 ? "http://www.route-share.example/gpxgooglemap_v2.jsp?gpx=" + uuid + "&share=share" : "http://www.route-share.example/gpxbaidumap_v2.jsp?gpx=" + uuid + "&share=share";
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        shareIntent.setType("text/plain");
        fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.share)));
    }

    @Override
    public final boolean isMapReady() {
        return isMapReady;
    }

    @Override
    public final boolean isDataLoaded() {
        return isDataLoaded;
    }

    @Override
    public final void cancelMapSetup() {
        setupCancelled = true;
    }

    /**
     * Sets the chart height from the screen size. Portrait uses a fifth of the shorter side plus a
     * tenth of the longer side; landscape uses a tenth of each. On 1080 by 1920 pixels that gives
     * 216 + 192 = 408 in portrait and 108 + 192 = 300 in landscape. The shorter side is divided as
     * an int before the float part is added, and any other orientation value leaves the height
     * unchanged.
     */
    public final void updateChartHeight(int orientation) {
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            set.constrainHeight(R.id.chart, (int) (shorterSide / 5 + 0.1F * longerSide));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            set.constrainHeight(R.id.chart, (int) (shorterSide / 10 + 0.1F * longerSide));
        }

        set.applyTo(constraintLayout);
        View chartView = getView();
        if (chartView != null) {
            // Registers a ViewLayoutListener with code 4, to be called on a global layout pass
            // after the new constraints apply.
            chartView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(RouteMapFragment.this, chartView, 4));
        }
    }

    /**
     * Flips the playing flag and the icon, fades out the fast and slow buttons with listener codes
     * 10 and 11, and removes the pending animation task from the handler so no further step runs.
     */
    public final void stopPlayback() {
        isPlaying = false;
        playPauseButton.setImageResource(R.drawable.ic_play_route);
        Animation animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fast_button_fading_out);
        animationFadeOut.setAnimationListener(new MenuAnimationListener(RouteMapFragment.this, 10));
        playFastButton.startAnimation(animationFadeOut);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.slow_button_fading_out);
        animationFadeOut.setAnimationListener(new MenuAnimationListener(RouteMapFragment.this, 11));
        playSlowButton.startAnimation(animationFadeOut);
        handler.removeCallbacks(animationTask);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        AppUtils.logDebug(TAG, "onActivityCreated");
        SupportMapFragment map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map_fragment);
        // The map arrives later through onMapReady, and all map setup and the track load wait for
        // it.
        map.getMapAsync(RouteMapFragment.this);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recomputes the chart height whenever the configuration changes, using the current
        // orientation.
        updateChartHeight(getResources().getConfiguration().orientation);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments trackId stays 1. With arguments that lack track_id, Bundle.getInt
            // gives 0.
            this.trackId = getArguments().getInt("track_id");
        }
        settings = App.instance.getAppComponent();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map_route, container, false);
        this.chart = view.findViewById(R.id.chart);
        this.chart.setNoDataText(getString(R.string.loading));
        this.chart.setOnChartValueSelectedListener(new ChartSelectionListener(RouteMapFragment.this, 10));
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.constraintLayout = view.findViewById(R.id.constraintLayout);
        this.fitScreenButton = view.findViewById(R.id.fit_screen);
        // Menu and playback buttons start invisible. Each click listener gets its own code, 0 to
        // 7, in the order fit screen, layer, share, save, menu, play/pause, fast, slow.
        this.fitScreenButton.setVisibility(View.INVISIBLE);
        this.fitScreenButton.setOnClickListener(new MenuClickListener(RouteMapFragment.this, 0));
        this.mapLayerButton = view.findViewById(R.id.map_layer);
        this.mapLayerButton.setVisibility(View.INVISIBLE);
        this.mapLayerButton.setOnClickListener(new MenuClickListener(RouteMapFragment.this, 1));
        this.shareButton = view.findViewById(R.id.track_share);
        this.shareButton.setVisibility(View.INVISIBLE);
        this.shareButton.setOnClickListener(new MenuClickListener(RouteMapFragment.this, 2));
        this.saveExcelButton = view.findViewById(R.id.save_excel);
        saveExcelButton.setVisibility(View.INVISIBLE);
        this.saveExcelButton.setOnClickListener(new MenuClickListener(RouteMapFragment.this, 3));
        this.menuButton = view.findViewById(R.id.menu);
        this.menuButton.setVisibility(View.INVISIBLE);
        this.menuButton.setOnClickListener(new MenuClickListener(RouteMapFragment.this, 4));
        this.playPauseButton = view.findViewById(R.id.play_pause);
        this.playFastButton = view.findViewById(R.id.play_fast);
        this.playSlowButton = view.findViewById(R.id.play_slow);
        this.playPauseButton.setVisibility(View.INVISIBLE);
        this.playFastButton.setVisibility(View.INVISIBLE);
        this.playSlowButton.setVisibility(View.INVISIBLE);
        this.playPauseButton.setOnClickListener(new MenuClickListener(RouteMapFragment.this, 5));
        this.playFastButton.setOnClickListener(new MenuClickListener(RouteMapFragment.this, 6));
        this.playSlowButton.setOnClickListener(new MenuClickListener(RouteMapFragment.this, 7));
        // Taking the shorter and longer sides keeps the chart sizing and the scale the same
        // whichever way the screen is held.
        int[] pixels = AppUtils.getScreenPixels(getActivity());
        this.shorterSide = Math.min(pixels[0], pixels[1]);
        this.longerSide = Math.max(pixels[0], pixels[1]);
        scale = shorterSide / 1080.0F;
        updateChartHeight(getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public final void onDestroy() {
        // Releases the marker bitmaps and the map polylines, drops the fragment's list references,
        // then clears the parser's lists, which those references shared.
        AppUtils.recycleBitmap(startMarkerIcon);
        AppUtils.recycleBitmap(endMarkerIcon);
        AppUtils.recycleBitmap(currentPointIcon);
        if (outlinePolyline != null) {
            outlinePolyline.remove();
            outlinePolyline = null;
        }

        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }

        points = null;
        latLngs = null;
        if (gpxHandler != null) {
            if (gpxHandler.points != null) {
                gpxHandler.points.clear();
                gpxHandler.points = null;
                gpxHandler.latLngs.clear();
                gpxHandler.latLngs = null;
                System.gc();
            }

            gpxHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        if (setupCancelled) {
            return;
        }

        isMapReady = true;
        map = googleMap;
        // Style mode 0 is used in night mode and 4 otherwise. onResume repeats the choice so the
        // map follows a mode change.
        int mode = AppUtils.isNightMode(getContext()) ? 0 : 4;
        AppUtils.applyGoogleMapStyle(this.map, mode, getContext());
        startMarkerIcon = AppUtils.drawableToBitmap(R.drawable.ic_location_a, getContext());
        endMarkerIcon = AppUtils.drawableToBitmap(R.drawable.ic_location_b, getContext());
        currentPointIcon = AppUtils.createScaledArrow(0.75F * scale, getResources());
        // Padding is sized from the start marker icon: half its width on each side, its full
        // height on top, and 3 px at the bottom.
        paddingLeft = paddingRight = startMarkerIcon.getWidth() / 2;
        int paddingTop = startMarkerIcon.getHeight();
        int paddingBottom = 3;
        map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        map.setInfoWindowAdapter(new PointInfoWindowAdapter(RouteMapFragment.this));
        map.setOnMarkerClickListener(RouteMapFragment.this);
        map.getUiSettings().setZoomControlsEnabled(false);
        // The loader starts only after the map, the icons and the adapter exist, since its results
        // are shown on this map.
        Thread trackLoadThread = new TrackLoadThread(RouteMapFragment.this);
        trackLoadThread.start();
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Each marker tap turns the map toolbar off during playback and back on otherwise.
        if (isPlaying) {
            if (map.getUiSettings().isMapToolbarEnabled()) {
                map.getUiSettings().setMapToolbarEnabled(false);
            }
        } else if (!map.getUiSettings().isMapToolbarEnabled()) {
            map.getUiSettings().setMapToolbarEnabled(true);
        }

        // Start and end markers get a bounce animation, driven by a handler on this thread and
        // timed from the tap.
        if (marker.equals(startMarker) || marker.equals(endMarker) || marker.equals(null)) {
            Handler offsetHandler = new Handler();
            long startTime = SystemClock.uptimeMillis();
            BounceInterpolator bounceInterpolator = new BounceInterpolator();
            offsetHandler.post(new BounceMarkerRunnable(startTime, bounceInterpolator, marker, offsetHandler));
        }

        // Returning false lets the map run its default marker behaviour, which moves the camera to
        // the marker and shows its info window.
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        int mode = AppUtils.isNightMode(getContext()) ? 0 : 4;
        AppUtils.applyGoogleMapStyle(map, mode, getContext());
    }

    @Override
    public final void onStop() {
        // Playback stops when the fragment stops, so the handler does not keep posting steps in
        // the background.
        if (isPlaying) {
            stopPlayback();
        }

        super.onStop();
    }
}
