/*
 * Holds the OverlayItems of a map overlay. The base ItemizedOverlay reads them through size() and
 * createItem(), and populate() must follow each change to the list so that the base picks the
 * change up.
 */
package com.galsalor.app_kr_507.MapView;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The pins of one map, drawn with one marker. Tapping a pin shows its title and subtitle.
 */
public class DtsMapPin extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> _items = new ArrayList<OverlayItem>();
	private Context _context;

	public DtsMapPin(Drawable marker, Context context) {
		// boundCenterBottom sets the marker's bounds so its bottom centre sits on the pin's point.
		super(boundCenterBottom(marker));
		_context = context;
		populate();
	}

	public void addOverlay(OverlayItem item) {
		_items.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return _items.get(i);
	}

	@Override
	public int size() {
		return _items.size();
	}

	@Override
	protected boolean onTap(int index) {
		// index is the position in _items, the same one createItem used.
		OverlayItem item = _items.get(index);
		new AlertDialog.Builder(_context)
			.setTitle(item.getTitle())
			.setMessage(item.getSnippet())
			.show();
		return true;
	}
}
