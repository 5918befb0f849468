/* Stand-in for Google Maps Android API v2 (not available here): remembers which drawable a marker uses. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** For the host (tests): the drawable resource id given to fromResource. */
	public int getResourceId() {
		return resourceId;
	}
}
