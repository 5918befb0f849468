/* Stand-in for Google Maps Android API v2 (not available here): Web-Mercator pixels (256-px tiles)
 * at the camera zoom, relative to the camera target, which lies at (0,0). */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;

	Projection(CameraPosition camera) {
		this.camera = camera;
	}

	public Point toScreenLocation(LatLng location) {
		double size = 256 * Math.pow(2, camera.zoom);
		return new Point((int) Math.round(x(location) * size - x(camera.target) * size),
				(int) Math.round(y(location) * size - y(camera.target) * size));
	}

	private static double x(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	private static double y(LatLng p) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
