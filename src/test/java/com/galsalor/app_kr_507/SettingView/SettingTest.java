/*
 * Drives the settings tab end to end: it launches the framework, waits until the news feed is
 * stored, and marks the first news row as a favourite. It then opens tab 10 and checks that each
 * chooser and toggle writes to DtsSetting and updates its row's text. It checks the data-usage row
 * against the database file's size, and the version and build rows against fixed values. Last, the
 * clear-favourites and reset buttons, each confirmed with a toast, empty the favourite rows and
 * then the whole RSS table.
 */
package com.galsalor.app_kr_507.SettingView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.DtsTestCase;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.OAuth.ShareTest;
import com.galsalor.app_kr_507.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the settings tab's choosers, toggles, data rows, version and build. */
public class SettingTest extends DtsTestCase {

	@Test
	public void settingsAreChosenSavedAndShown() throws Exception {
		DtsFramework framework = launch();
		// This is the same database the app writes, so the counts below see the app's own changes.
		SQLiteDatabase db = ((DtsApplication) app).getResourceMgr().getDatabase();
		// The news tab has stored its feed when it sets its update time.
		waitFor(() -> count(db, "select * from Tab where TabIdx=1 and TabUpdatedDate is not null") > 0);
		// Taps the favourite button of list row 0 on the current tab's screen, so the later clear
		// step has one favourite to remove (count 1, then 0).
		ShareTest.openRow(framework.getLocalActivityManager().getCurrentActivity(), 0, framework)
				.findViewById(R.id.dts_navigation_bar_favorite).performClick();
		assertEquals(1, count(db, "select * from RSS where IsFavorite=1"));
		DtsSetting setting = ((DtsApplication) app).getSetting();

		Activity screen = ShareTest.tab(framework, "10");
		screen.findViewById(R.id.dts_setting_page).performClick();
		// Item 1 of the page-size chooser is 50.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(50, setting.getPageSize());
		assertEquals("50", text(screen, R.id.dts_setting_page));
		screen.findViewById(R.id.dts_setting_font_size).performClick();
		// Item 4 of the font-size chooser gives 16, which the row shows as "16pt".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals(16, setting.getSettingDataOfInteger("FontSize", 0));
		assertEquals("16pt", text(screen, R.id.dts_setting_font_size));
		screen.findViewById(R.id.dts_setting_list_simple).performClick();
		// Each tap flips a stored boolean. The defaults passed below (false, then true) are the
		// opposite of the expected values, so a missing key can't pass the checks.
		screen.findViewById(R.id.dts_setting_auto_update).performClick();
		assertTrue(setting.getSettingDataOfBoolean("IsListSimple", false));
		assertFalse(setting.getSettingDataOfBoolean("IsAutoUpdate", true));

		long size = app.getDatabasePath("db.sqlite.mp3").length();
		// %,d groups digits with the default locale's separator, for example 1234567 as
		// "1,234,567", so the row must use the same grouping.
		assertTrue(text(screen, R.id.dts_setting_database_use).endsWith(" : " + String.format("%,d", size) + " Bytes"));
		assertTrue(text(screen, R.id.dts_setting_database_version).endsWith(" : 2.4 (update: 1)"));
		assertEquals(DtsApplication.BUILD, text(screen, R.id.dts_setting_galsalor_build));

		screen.findViewById(R.id.dts_setting_favorite_clear).performClick();
		yes(R.string.language_setting_favorite_delete_ok);
		assertEquals(0, count(db, "select * from RSS where IsFavorite=1"));
		screen.findViewById(R.id.dts_setting_database_reset).performClick();
		yes(R.string.language_setting_data_reset_ok);
		assertEquals(0, count(db, "select * from RSS"));
	}

	/**
	 * Confirms the latest dialog with its positive button and lets queued work run. The latest
	 * toast must then carry the given message; with no toast the text is null and the check fails.
	 */
	private void yes(int message) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The try-with-resources block closes the cursor even when getCount throws.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		try (android.database.Cursor cursor = db.rawQuery(sql, null)) {
			return cursor.getCount();
		}
	}
}
