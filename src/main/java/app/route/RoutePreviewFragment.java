/*
 * Reads the start and end coordinates from the fragment arguments in onCreate. onActivityCreated
 * requests the map from the child SupportMapFragment, and onMapReady then sets it up. That setup
 * builds both marker icons, pads the map by the start icon's size, adds the two markers, builds
 * bounds enclosing both points and registers a ViewLayoutListener on the root view. A
 * configuration change registers another such listener. onResume and onMapReady pick map style 0
 * in night mode and 4 otherwise, and onDestroy recycles both icon bitmaps.
 */
package app.route;

import static app.common.AppUtils.applyGoogleMapStyle;
import static app.common.AppUtils.drawableToBitmap;
import static app.common.AppUtils.isNightMode;
import static app.common.AppUtils.logDebug;
import static app.common.AppUtils.recycleBitmap;
import static com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.floating.ViewLayoutListener;

import luo.speedviewgps.R;

/**
 * Map showing a start marker (pointA) and an end marker (pointB). Zoom controls, compass, toolbar and all
 * gestures are turned off.
 */
public class RoutePreviewFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
	public GoogleMap map;
	public Bitmap startIcon, endIcon;
	public LatLng pointA, pointB;
	public LatLngBounds bounds;
	public int paddingLeft, paddingRight;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		logDebug("RoutePreviewFragment", "onAttach " + toString());
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle input = getArguments();
		// onMapReady reads pointA and pointB without checking, so these arguments must be
		// supplied; a missing key reads as 0.0.
		if (input != null) {
			double latA = input.getDouble("latA");
			double lngA = input.getDouble("lngA");
			double latB = input.getDouble("latB");
			double lngB = input.getDouble("lngB");
			this.pointA = new LatLng(latA, lngA); // start
			this.pointB = new LatLng(latB, lngB); // end
		}
		logDebug("RoutePreviewFragment", "onCreate " + toString());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_google_map_ab, container, false);
		logDebug("RoutePreviewFragment", "onCreateView " + toString());
		return v;
	}

	@Override
	public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getMapAsync calls onMapReady later, so the map field stays null until then.
		SupportMapFragment map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map_fragment));

		map.getMapAsync(this);
		logDebug("RoutePreviewFragment", "onActivityCreated " + toString());
	}

	@Override
	public final void onStart() {
		super.onStart();
		logDebug("RoutePreviewFragment", "onStart " + toString());
	}

	@Override
	public final void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final View v;
		if ((v = getView()) != null) {
			// A new layout listener is attached after the configuration change, with the same
			// arguments onMapReady uses.
			v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, v, 3));
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		logDebug("RoutePreviewFragment", "onStop " + toString());
	}

	@Override
	public final void onDestroy() {
		logDebug("RoutePreviewFragment", "onDestroy " + toString());
		// The icons are only created in onMapReady, so they are still null here if the map never
		// became ready.
		recycleBitmap(startIcon);
		recycleBitmap(endIcon);
		super.onDestroy();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		logDebug("RoutePreviewFragment", "onDetach " + toString());
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		// Returning true consumes the click, so the map skips its default behaviour of opening an
		// info window and moving the camera to the marker.
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Re-applied on every resume so a day/night switch takes effect; map may still be null if
		// onMapReady has not yet run.
		int mapStyle = isNightMode(getContext()) ? 0 : 4;
		applyGoogleMapStyle(map, mapStyle, getContext());
	}

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		logDebug("RoutePreviewFragment", "onMapReady " + toString());
		this.map = googleMap;
		map.setIndoorEnabled(false);
		map.setOnMarkerClickListener(this);
		UiSettings ui = map.getUiSettings();
		ui.setZoomControlsEnabled(false);
		ui.setCompassEnabled(false);
		ui.setMapToolbarEnabled(false);
		ui.setAllGesturesEnabled(false);
		int style = isNightMode(getContext()) ? 0 : 4;
		applyGoogleMapStyle(this.map, style, getContext());

		startIcon = drawableToBitmap(R.drawable.ic_location_a, getContext());
		endIcon = drawableToBitmap(R.drawable.ic_location_b, getContext());
		// Example: a 96×96 icon gives 48 pixels of left and right padding and 96 pixels at the
		// top. This leaves room for icons drawn above and beside their points.
		paddingLeft = paddingRight = startIcon.getWidth() / 2;
		map.setPadding(paddingLeft, startIcon.getHeight(), paddingRight, 0);
		logDebug("RoutePreviewFragment", pointA.toString() + " " + pointB.toString());
		map.addMarker(new MarkerOptions().position(pointA).title(pointA.toString()).icon(fromBitmap(startIcon)));
		map.addMarker(new MarkerOptions().position(pointB).title(pointB.toString()).icon(fromBitmap(endIcon)));
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(pointA);
		builder.include(pointB);
		// The bounds are only stored in the field; nothing in this method moves the camera to
		// them.
		bounds = builder.build();
		final View view;
		// getView can return null if the view was destroyed before the map became ready; then no
		// listener is added.
		if ((view = getView()) != null) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, view, 3));
		}
	}
}
