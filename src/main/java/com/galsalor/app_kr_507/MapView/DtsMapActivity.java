/*
 * Displays a Google map for one tab, whose index comes from the "tabIdx" Intent extra. It reads
 * the tab's location string from the TAB table, sets the zoom and centres the map. It then adds
 * one pin overlay holding an OverlayItem for each matching row of the pin table. Location strings
 * are "lat_lon" or "lat_lon_zoom" in decimal degrees.
 */
package com.galsalor.app_kr_507.MapView;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public class DtsMapActivity extends MapActivity {
		
	private MapView _mapView;
	private DtsMapPin _mapPin;
	private String _initGeoInformation;
	
	/**
	 * MapActivity requires this method; this screen draws no route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	public String getTabIdx() {
		// Without a tabIdx extra this yields "-1", which is then used as the query argument.
		return String.valueOf(getIntent().getIntExtra("tabIdx", -1));
	}
	
	public void loadMapView() {
		_mapView = (MapView)findViewById(R.id.dts_map_view_brower);
	}
	
	public void loadInitGeoInforamtion() {
		Cursor cursor = getDatabase().rawQuery("select TabAddress from TAB where tabIdx=?", new String[]{getTabIdx()});
		// If several rows match, the last one wins; if none match, the string stays null.
		while(cursor.moveToNext()) {
			_initGeoInformation = cursor.getString(cursor.getColumnIndex("TabAddress"));
		}
		
		cursor.close();
	}
	
	public SQLiteDatabase getDatabase() {
		return DtsApp.getApp(this).getResourceMgr().getDatabase();
	}

	private GeoPoint ConvertStringToGeoPoint(String geoInformation) {
		String[] values = geoInformation.split("_");
		
		// Degrees are scaled to the integer microdegrees that GeoPoint takes, so 37.5665 becomes
		// 37566500 after truncation.
		Double latitude = Double.parseDouble(values[0]) * 1E6;
		Double longitude = Double.parseDouble(values[1]) * 1E6;

		return new GeoPoint(latitude.intValue(), longitude.intValue());
	}
	
	public GeoPoint getCenterGeoPoint() {
		return ConvertStringToGeoPoint(_initGeoInformation);
	}

	public int getInitZoom() {
		// A third field sets the zoom, so "37.5_127.0_15" gives 15.
		String[] values = _initGeoInformation.split("_");
		// Without the optional zoom the map keeps its own.
		return (values.length > 2) ? Integer.parseInt(values[2]) : _mapView.getZoomLevel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dts_map_view);
		
		// The map view must be found before getInitZoom runs, since that method may read its
		// current zoom level.
		loadMapView();
		loadInitGeoInforamtion();
		
		int zoom = getInitZoom();
		_mapView.setBuiltInZoomControls(true);
		_mapView.getController().setZoom(zoom);
		
		GeoPoint centerPoint = getCenterGeoPoint();
		_mapView.getController().setCenter(centerPoint);

		
		loadPinInformation();
	}
	
	public void loadPinInformation() {
		Drawable pinMarker = getResources().getDrawable(R.drawable.map_pin);
		
		// The overlay is created and attached before any pin is added, and setPin relies on it
		// existing.
		_mapPin = new DtsMapPin(pinMarker, DtsMapActivity.this);
		_mapView.getOverlays().add(_mapPin);
		
		Cursor cursor = getDatabase().rawQuery("SELECT * FROM pin where TabIdx=?", new String[] {getTabIdx()});
		while(cursor.moveToNext()) {
			String pinLocation = cursor.getString(cursor.getColumnIndex("PinLocation"));
			String pinTitle = cursor.getString(cursor.getColumnIndex("PinTitle"));
			String pinSubTitle = cursor.getString(cursor.getColumnIndex("PinSubTitle"));
			
			GeoPoint geoPoint = ConvertStringToGeoPoint(pinLocation);
			setPin(pinTitle, pinSubTitle, geoPoint);
		}
		
	   cursor.close();
	}

	public void setPin(String pinTitle, String pinSubTitle, GeoPoint geoPoint){
		_mapPin.addOverlay(new OverlayItem(geoPoint, pinTitle, pinSubTitle));
	}
}
