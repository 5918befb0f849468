/* Stand-in for Google Maps Android API v2 (not available here): a marker that keeps its state, draws nothing. */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private View infoWindowView;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Asks the map's InfoWindowAdapter for the window; only one marker's window is open at a time. */
	public void showInfoWindow() {
		infoWindowView = map.openInfoWindow(this);
	}

	public void hideInfoWindow() {
		infoWindowView = null;
		map.closeInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getShownInfoWindowMarker() == this;
	}

	/** For the host (tests): the icon given in MarkerOptions, or null. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** For the host (tests): the View the adapter gave for the open window, or null when closed. */
	public View getInfoWindowView() {
		return isInfoWindowShown() ? infoWindowView : null;
	}
}
