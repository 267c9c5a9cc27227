/*
 * There is no equals here, unlike the library's GeoPoint, so points compare by identity.
 */
package com.google.android.maps;

/**
 * STAND-IN for Google's map library: a point in microdegrees.
 */
public class GeoPoint {
	private final int _latitudeE6;
	private final int _longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		_latitudeE6 = latitudeE6;
		_longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return _latitudeE6;
	}

	public int getLongitudeE6() {
		return _longitudeE6;
	}
}
