/* Stand-in for Google Maps Android API v2 (not available here): the settings of a circle to add. */
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng center;
	double radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this; // nothing is drawn
	}

	public CircleOptions strokeColor(int color) {
		return this; // nothing is drawn
	}

	public CircleOptions fillColor(int color) {
		return this; // nothing is drawn
	}
}
