/* Stand-in for Google Maps Android API v2 (not available here): the settings of a marker to add. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this; // nothing is drawn, so anchors have no effect
	}

	public MarkerOptions infoWindowAnchor(float u, float v) {
		return this; // nothing is drawn
	}

	public MarkerOptions draggable(boolean draggable) {
		return this; // no gestures here
	}
}
