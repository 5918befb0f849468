/* Stand-in for Google Maps Android API v2 (not available here): keeps markers, polylines, circles,
 * camera, map type and listeners; draws no tiles and nothing else. */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private Marker shownInfoWindowMarker;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	/** Removes all markers, polylines and circles, and closes the info window. */
	public void clear() {
		if (shownInfoWindowMarker != null) {
			shownInfoWindowMarker.hideInfoWindow();
		}
		markers.clear();
		polylines.clear();
		circles.clear();
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	/** No animation here: the camera is set at once. */
	public void animateCamera(CameraUpdate update) {
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera);
	}

	/** Used by Marker.showInfoWindow(): closes any other window, then asks the adapter for a view
	 * (getInfoWindow, else getInfoContents). Returns the view, or null (then no window opens). */
	public View openInfoWindow(Marker marker) {
		if (shownInfoWindowMarker != null && shownInfoWindowMarker != marker) {
			shownInfoWindowMarker.hideInfoWindow();
		}
		shownInfoWindowMarker = marker;
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null && shownInfoWindowMarker == marker) {
			shownInfoWindowMarker = null;
		}
		return view;
	}

	/** Used by Marker.hideInfoWindow(). */
	public void closeInfoWindow(Marker marker) {
		if (shownInfoWindowMarker == marker) {
			shownInfoWindowMarker = null;
		}
	}

	// ---- For the host: a test stands in for the user's gestures and eyes with these. ----

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(circles);
	}

	/** The marker whose info window is open, or null. */
	public Marker getShownInfoWindowMarker() {
		return shownInfoWindowMarker;
	}

	/** A long press on the map at the point. */
	public void longClick(LatLng point) {
		if (onMapLongClickListener != null) {
			onMapLongClickListener.onMapLongClick(point);
		}
	}

	/** A tap on the marker; when the listener does not consume it (or there is none), the camera
	 * moves to the marker and its info window opens, as on the real map. Returns what the listener
	 * returned. */
	public boolean clickMarker(Marker marker) {
		boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
		if (!consumed && markers.contains(marker)) {
			camera = new CameraPosition(marker.getPosition(), camera.zoom);
			marker.showInfoWindow();
		}
		return consumed;
	}
}
