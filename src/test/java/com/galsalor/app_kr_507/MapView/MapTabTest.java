/*
 * Checks the map tab, which starts its own activity over the framework rather than opening inside
 * it. The test reads the centre and zoom from the MapView and compares the pin overlay with the
 * tab's pin rows in the app's database. It then taps near one pin and checks the dialog that
 * appears. A second test edits the Tab row before launch to drop the zoom part of the address.
 */
package com.galsalor.app_kr_507.MapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.DtsTestCase;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 10: the map tab (tab 5, TabAddress "37.5665_126.9780_15", three pin rows). */
public class MapTabTest extends DtsTestCase {

	@Test
	public void mapTabCentresZoomsAndShowsItsPins() throws Exception {
		DtsFramework framework = launch();
		framework.getTabHost().getTabWidgetBy("5").performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DtsMapActivity.class.getName(), intent.getComponent().getClassName());
		DtsMapActivity map = Robolectric.buildActivity(DtsMapActivity.class, intent).setup().get();

		MapView view = (MapView) map.findViewById(R.id.dts_map_view_brower);
		// The address splits on underscores, and its third part, 15, is the zoom level.
		assertEquals(15, view.getZoomLevel());
		// Coordinates are held in millionths of a degree, so 37.5665 becomes 37566500. The delta
		// of 1 allows for rounding.
		assertEquals(37566500, view.getMapCenter().getLatitudeE6(), 1);
		assertEquals(126978000, view.getMapCenter().getLongitudeE6(), 1);

		Cursor pins = ((DtsApplication) app).getResourceMgr().getDatabase()
				.rawQuery("select PinTitle, PinSubTitle, PinLocation from pin where TabIdx=5", null);
		assertEquals(1, view.getOverlays().size());
		DtsMapPin overlay = (DtsMapPin) view.getOverlays().get(0);
		assertEquals(pins.getCount(), overlay.size());

		// A tap beside the second pin row's place, as the map hands it to its overlays.
		pins.moveToPosition(1);
		String[] place = pins.getString(2).split("_");
		// The point lies 20 millionths off the pin in each direction. The overlay still picks this
		// pin, so a tap only has to be near it.
		overlay.onTap(new GeoPoint((int) (Double.parseDouble(place[0]) * 1E6) + 20,
				(int) (Double.parseDouble(place[1]) * 1E6) - 20), view);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(pins.getString(0), shadowOf(dialog).getTitle().toString());
		assertEquals(pins.getString(1), shadowOf(dialog).getMessage().toString());
		pins.close();

		// The map runs over the framework: back returns to News, which the strip still marks.
		map.onBackPressed();
		assertTrue(map.isFinishing());
		assertTrue(framework.getTabHost().getTabWidgetBy("1").isSelected());
		assertFalse(framework.getTabHost().getTabWidgetBy("5").isSelected());
	}

	/** An address without the optional zoom still centres the map. */
	@Test
	public void addressWithoutZoomCentresTheMap() throws Exception {
		((DtsApplication) app).getResourceMgr().getDatabase().execSQL("update Tab set TabAddress='37.5665_126.9780' where TabIdx=5");
		// The edit is made before launch so that the app reads the two-part address.
		launch().getTabHost().getTabWidgetBy("5").performClick();
		DtsMapActivity map = Robolectric.buildActivity(DtsMapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Only the latitude is checked, as proof that the centre is still set without a zoom part.
		assertEquals(37566500, ((MapView) map.findViewById(R.id.dts_map_view_brower)).getMapCenter().getLatitudeE6(), 1);
	}
}
