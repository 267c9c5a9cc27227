package com.google.android.maps;

/**
 * STAND-IN for Google's map library: moves and zooms its MapView.
 */
public class MapController {
	private final MapView _mapView;

	MapController(MapView mapView) {
		_mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		return _mapView.zoom(zoomLevel);
	}

	public void setCenter(GeoPoint point) {
		_mapView.center(point);
	}
}
