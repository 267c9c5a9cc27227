package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * STAND-IN for Google's map library: a list of items drawn with one marker; a tap on the map hits
 * the item whose marker lies under it.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable _marker;
	private final ArrayList<Item> _items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		_marker = defaultMarker;
	}

	/**
	 * Anchors the marker's bottom centre on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		_items.clear();
		for (int i = 0; i < size(); i++) {
			_items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return _items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Hits the nearest item whose marker, at the map's zoom, covers the tapped point.
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// The library hit-tests each marker's bounds through the map's projection. This stub
		// instead uses a circle, sized by the marker's larger side and an equator-scale pixel size
		// at the zoom, and ignores latitude and the marker's anchor.
		double microdegreesPerPixel = 360e6 / (256.0 * Math.pow(2, mapView.getZoomLevel()));
		double reach = Math.max(_marker.getIntrinsicWidth(), _marker.getIntrinsicHeight()) * microdegreesPerPixel;
		int hit = -1;
		double best = reach;
		for (int i = 0; i < _items.size(); i++) {
			GeoPoint p = _items.get(i).getPoint();
			double d = Math.hypot(p.getLatitudeE6() - point.getLatitudeE6(), p.getLongitudeE6() - point.getLongitudeE6());
			if (d <= best) {
				best = d;
				hit = i;
			}
		}
		return hit >= 0 && onTap(hit);
	}
}
