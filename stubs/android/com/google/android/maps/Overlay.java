/*
 * Lacks the draw method of Google's Overlay.
 */
package com.google.android.maps;

/**
 * STAND-IN for Google's map library: something drawn over the map that can take a tap.
 */
public abstract class Overlay {
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
