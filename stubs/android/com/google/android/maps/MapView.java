/*
 * Keeps view state only; setBuiltInZoomControls stores its flag but shows no zoom controls, unlike
 * Google's MapView.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Google's map library: holds the centre, the zoom and the overlays; it draws no map
 * (a renderer is not rebuilt here).
 */
public class MapView extends FrameLayout {
	private final MapController _controller = new MapController(this);
	private final List<Overlay> _overlays = new ArrayList<Overlay>();
	private GeoPoint _center = new GeoPoint(0, 0);
	private int _zoomLevel = 1;
	private boolean _builtInZoomControls = false;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return _controller;
	}

	public List<Overlay> getOverlays() {
		return _overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		_builtInZoomControls = on;
	}

	public GeoPoint getMapCenter() {
		return _center;
	}

	public int getZoomLevel() {
		return _zoomLevel;
	}

	/**
	 * Levels run from 1 to 21; others are clamped.
	 */
	int zoom(int zoomLevel) {
		_zoomLevel = Math.max(1, Math.min(21, zoomLevel));
		return _zoomLevel;
	}

	void center(GeoPoint point) {
		_center = point;
	}
}
