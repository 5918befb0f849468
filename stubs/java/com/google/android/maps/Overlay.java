/* Stand-in for the Google Maps Android API v1 (not available here): only used as a type. */
package com.google.android.maps;

public abstract class Overlay {
}
