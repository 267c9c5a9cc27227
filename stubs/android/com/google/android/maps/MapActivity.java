package com.google.android.maps;

import android.app.Activity;

/**
 * STAND-IN for Google's map library (a device library no registry serves): MapActivity is a plain
 * Activity here.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
