/*
 * Shows the live position on a Google map with a rotating arrow marker and a translucent accuracy
 * circle, plus an optional speed label and a camera that follows. onCreate takes the shared
 * settings, track session and GPS tracker from the app component, and onMapReady sets up the map
 * and places the marker. onStart and onStop start and stop the orientation sensor and fused
 * location updates; onResume starts an UpdateThread, and onPause clears isActive. updateLocationUi
 * redraws from currentPosition and bearing and needs map and currentMarker, which exist once
 * mapReady is true.
 */
package app.route;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.floating.LocationUpdateCallback;
import gps.GpsTracker;
import sensor.orient.OrientationListener;
import app.settings.AppSettings;
import app.track.TrackSession;
import app.ui.UpdateThread;

import java.text.DecimalFormat;
import java.util.ArrayList;

import luo.app.App;
import luo.customview.MapContainerLayout;
import luo.speedviewgps.R;

public class RealtimeMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    /**
     * Reused for every speed label; updateLocationUi reapplies the "0.00" pattern before each
     * format.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat();
    public boolean mapReady = false;
    /**
     * followCamera and showSpeedInfo are switched together by onMarkerClick and read in
     * updateLocationUi.
     */
    public boolean followCamera = true;
    public boolean showSpeedInfo = true;
    /**
     * Created on the first updateLocationUi call and afterwards only moved or resized.
     */
    public Circle accuracyCircle = null;
    public float circleRadius = 10000.0f;
    public boolean orientationEnabled = false;
    /**
     * Degrees used both for the marker's rotation and for the camera bearing when following.
     */
    public float bearing = 0.0f;
    public boolean useOrientation = false;
    /**
     * Zoom and tilt start at 18 and 0 and are updated by onCameraIdle, so follow-camera moves keep
     * whatever the user last set.
     */
    public float zoomLevel = 18.0f;
    public float tiltLevel = 0.0f;
    public UiSettings uiSettings;
    public AppSettings unitSettings;
    public TrackSession trackSession;
    public Marker currentMarker, startMarker;
    public OrientationListener orientationSensor;
    public Bitmap carIcon, startIcon;
    public UpdateThread periodicUpdater;
    /**
     * Holds the same list as trackSession.latLngs; onMapReady reads its last element as a LatLng.
     */
    public ArrayList points;
    public GoogleMap map;
    public LatLng currentPosition;
    public Polyline routeLine, routeLineOverlay, highlightLine, shadowLine;
    public GpsTracker gpsTracker;
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationCallback;
    // True between onResume and onPause; UpdateThread posts map updates only then.
    public boolean isActive = false;

    /**
     * Redraws the live layers for the fragment passed in. The accuracy circle is made on first
     * use, and afterwards it is updated only when its centre or radius differs, which skips
     * needless map calls. The marker then moves to currentPosition (not circleCenter) and turns to
     * bearing, and the camera follows when followCamera is set.
     */
    public static void updateLocationUi(RealtimeMapFragment realtimeMapFragment, LatLng circleCenter, float circleRadius) {
        float displaySpeed;
        if (realtimeMapFragment.accuracyCircle == null) {
            CircleOptions circleOptions = new CircleOptions().center(circleCenter).radius(circleRadius).fillColor(Color.argb(10, 0, 0, 255)).strokeWidth(0.0f);
            realtimeMapFragment.accuracyCircle = realtimeMapFragment.map.addCircle(circleOptions);
        } else {
            if (realtimeMapFragment.accuracyCircle.getCenter().latitude != circleCenter.latitude ||
                    realtimeMapFragment.accuracyCircle.getCenter().longitude != circleCenter.longitude) {
                realtimeMapFragment.accuracyCircle.setCenter(circleCenter);
            }
            if (realtimeMapFragment.accuracyCircle.getRadius() != circleRadius) {
                realtimeMapFragment.accuracyCircle.setRadius(circleRadius);
            }
        }
        realtimeMapFragment.currentMarker.setPosition(realtimeMapFragment.currentPosition);
        realtimeMapFragment.currentMarker.setTitle(realtimeMapFragment.currentPosition.toString());
        realtimeMapFragment.currentMarker.setRotation(realtimeMapFragment.bearing);
        if (realtimeMapFragment.followCamera) {
            CameraPosition cameraPosition =
                    new CameraPosition.Builder()
                            .target(realtimeMapFragment.currentPosition)
                            .zoom(realtimeMapFragment.zoomLevel)
                            .bearing(realtimeMapFragment.bearing)
                            .tilt(realtimeMapFragment.tiltLevel)
                            .build();
            realtimeMapFragment.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        if (realtimeMapFragment.showSpeedInfo) {
            // Speed is 0 without a GPS fix; otherwise 3.6 turns metres per second into km/h, and
            // speedFactor converts that to the chosen unit. For example, 10 m/s gives 36, and with
            // a factor of 1 the label reads "36.00" plus the unit label.
            displaySpeed = realtimeMapFragment.gpsTracker.hasFix ? realtimeMapFragment.gpsTracker.speed * 3.6f : 0.0f;
            realtimeMapFragment.decimalFormat.applyPattern("0.00");
            // This replaces the coordinate title set above, so the info window shows speed instead
            // of position.
            realtimeMapFragment.currentMarker.setTitle(realtimeMapFragment.decimalFormat.format(displaySpeed * realtimeMapFragment.unitSettings.speedFactor) + " " + realtimeMapFragment.unitSettings.speedUnitLabel);
            realtimeMapFragment.currentMarker.showInfoWindow();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map_fragment);
        // onMapReady runs later, once the map is available; until then map is null.
        mapFragment.getMapAsync(this);
        AppUtils.logDebug("RealtimeMapFragment", "onActivityCreated");
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        AppUtils.logDebug("RealtimeMapFragment","onAttach");
    }

    @Override
    public final void onCameraIdle() {
        // Saving the camera's zoom and tilt whenever it settles lets the next follow update keep
        // the user's pinch zoom and tilt.
        zoomLevel = map.getCameraPosition().zoom;
        tiltLevel = map.getCameraPosition().tilt;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitSettings = App.instance.getAppComponent();
        trackSession = unitSettings.getStatsModel();
        points = trackSession.latLngs;
        gpsTracker = unitSettings.getGpsTracker();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        useOrientation = prefs.getBoolean("pref_is_use_orientation_listener", false);
        orientationSensor = new OrientationListener(getContext());
        // The orientation callback is installed only when the sensor reports ready, and
        // orientationEnabled mirrors that.
        orientationEnabled = orientationSensor.ready;
        if (orientationEnabled) {
            orientationSensor.callback = new OrientationChangedListener(this);
        }
        AppUtils.logDebug("RealtimeMapFragment","onCreate");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map_realtime, container, false);
        MapContainerLayout mapContainer = view.findViewById(R.id.map_container);
        // The container's after-interaction hook uses another OrientationChangedListener on this
        // fragment, the same type installed as the sensor callback in onCreate.
        mapContainer.setUpdateMapAfterUserInterActionListener(new OrientationChangedListener(this));
        ImageView locateButton = view.findViewById(R.id.locate);
        locateButton.setOnClickListener(new LocateClickListener(this));
        ImageView mapLayerButton = view.findViewById(R.id.map_layer);
        mapLayerButton.setOnClickListener(new BackClickListener(this, 20));
        AppUtils.logDebug("RealtimeMapFragment", "onCreateView");
        return view;
    }

    @Override
    public final void onDestroy() {
        AppUtils.logDebug("RealtimeMapFragment", "onDestroy");
        // Both icon bitmaps are recycled, and each polyline that exists is removed from the map
        // and cleared.
        AppUtils.recycleBitmap(carIcon);
        AppUtils.recycleBitmap(startIcon);
        if (highlightLine != null) {
            highlightLine.remove();
            highlightLine = null;
        }
        if (shadowLine != null) {
            shadowLine.remove();
            shadowLine = null;
        }
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        if (routeLineOverlay != null) {
            routeLineOverlay.remove();
            routeLineOverlay = null;
        }
        if (periodicUpdater != null) {
            // The updater is asked to stop through its stopRequested flag, and the reference is
            // dropped so that onResume would build a new one.
            periodicUpdater.stopRequested = true;
            periodicUpdater = null;
        }
        AppUtils.logDebug("RealtimeMapFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        AppUtils.logDebug("RealtimeMapFragment", "onDetach");
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnCameraIdleListener(this);
        map.setOnMarkerClickListener(this);
        map.setIndoorEnabled(false);
        uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        // Night mode picks style 0, otherwise style 4; onResume repeats this, so a mode change
        // since creation is applied.
        int mapStyleId = AppUtils.isNightMode(getContext()) ? 0 : 4;
        AppUtils.applyGoogleMapStyle(map, mapStyleId, getContext());
        // A fallback centre used until the session has points; when any points are recorded, the
        // last one becomes the start position.
        currentPosition = new LatLng(39.908686,116.397486);//default position
        if (points.size() > 0) {
            int pointsSize = points.size();
            currentPosition = (LatLng) points.get(pointsSize - 1);
        }
        int[] dim = AppUtils.getScreenPixels(getActivity());
        // Scales the arrow to the smaller screen dimension against 1080 px, times 0.75: a 720 px
        // side gives 0.5, and a 1080 px side gives 0.75.
        carIcon = AppUtils.createScaledArrow(Math.min(dim[0], dim[1]) / 1080f * 0.75f, getResources());
        // A centre anchor makes setRotation turn the arrow about the position itself, and flat
        // keeps the arrow aligned with the map as the camera rotates.
        currentMarker = map.addMarker(
                new MarkerOptions()
                .position(currentPosition)
                .icon(BitmapDescriptorFactory.fromBitmap(carIcon))
                .title(currentPosition.toString())
                .anchor(0.5f,0.5f)
                .rotation(0f)
                .flat(true));
        CameraPosition cameraPosition =
                new CameraPosition.Builder()
                        .target(currentPosition)
                        .zoom(zoomLevel)
                        .bearing(0)
                        .tilt(tiltLevel)
                        .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Set last, so anything that checks mapReady finds map, uiSettings and currentMarker
        // already assigned.
        mapReady = true;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Tapping the start marker freezes the camera and hides the speed label. Tapping the current
        // marker restores both.
        if (marker.equals(startMarker)) {
            showSpeedInfo = false;
            followCamera = false;
        }
        else if (marker.equals(currentMarker)) {
            showSpeedInfo = true;
            followCamera = true;
        }
        // Returning false keeps the map's default marker-click behaviour, which shows the info
        // window and centres the camera.
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only one updater exists at a time: it survives pause and resume and is rebuilt only
        // after onDestroy has cleared it.
        if (periodicUpdater == null) {
            periodicUpdater = new UpdateThread(1000, 3, this);
            periodicUpdater.start();
        }
        isActive = true;
        int mapStyleId = AppUtils.isNightMode(getContext()) ? 0 : 4;
        AppUtils.applyGoogleMapStyle(map, mapStyleId, getContext());
    }

    @Override
    public final void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        orientationSensor.start();
        // A client exists only between onStart and onStop, because onStop clears it; this check
        // prevents a second registration.
        if (locationClient == null) {
            System.out.println("d:startGoogleLocationClient");
            locationClient = LocationServices.getFusedLocationProviderClient(this.getContext());
            LocationRequest locationRequest = new LocationRequest();
            // Updates are asked for every 1000 ms at high accuracy, and they reach
            // LocationUpdateCallback on this thread's looper.
            locationRequest.setInterval(1000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationCallback = new LocationUpdateCallback(this, 1);
            // Updates are requested only when fine or coarse location permission is granted;
            // otherwise the client is created but receives nothing.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
        AppUtils.logDebug("RealtimeMapFragment","onStart");
    }

    @Override
    public final void onStop() {
        // Unregisters the orientation listener straight from its sensor manager, undoing
        // orientationSensor.start() from onStart.
        orientationSensor.sensorManager.unregisterListener(orientationSensor);
        if (locationClient != null) {
            System.out.println("d:stopGoogleLocationClient");
            locationClient.removeLocationUpdates(locationCallback);
            // Nulling the client lets the next onStart create a new one and request updates again.
            locationClient = null;
        }
        super.onStop();
        AppUtils.logDebug("RealtimeMapFragment","onStop");
    }
}
