/*
 * A process-wide map from picture URL to bitmap, shared by all wall screens; every access is
 * synchronized so the background loader and the UI thread can use it together. Entries are never
 * removed.
 */
package com.galsalor.app_kr_507.WallView;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Author pictures of the wall, downloaded once and kept by their address.
 */
public class DtsWallImageMap {
	private static HashMap<String, Bitmap> _images = new HashMap<String, Bitmap>();

	/**
	 * Null when the picture has not been downloaded.
	 */
	public static synchronized Bitmap getImage(String url) {
		return _images.get(url);
	}

	public static synchronized boolean hasImage(String url) {
		// A URL stored with a null bitmap still counts as present, though getImage returns null
		// for it.
		return _images.containsKey(url);
	}

	public static synchronized void putImage(String url, Bitmap image) {
		_images.put(url, image);
	}
}
