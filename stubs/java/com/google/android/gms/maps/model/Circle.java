/* Stand-in for Google Maps Android API v2 (not available here): a circle that keeps centre and radius, draws nothing. */
package com.google.android.gms.maps.model;

public final class Circle {
	private final LatLng center;
	private final double radius;

	/** Made by GoogleMap.addCircle. */
	public Circle(CircleOptions options) {
		center = options.center;
		radius = options.radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
