/*
 * Runs the app with the flexible home layout (TabType 1). It checks the home's scrolling images,
 * its pages of tab widgets, how a touch on a widget opens its tab, and the back key's exit dialog.
 * launchHome stores the setting before launch so the framework starts the home, then builds that
 * activity itself from the recorded intent. It fills the framework and homeController fields that
 * the tests read. touch sends a down event and an end event over one widget column, and back sends
 * a key press and release.
 */
package com.galsalor.app_kr_507.Tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.DtsTestCase;
import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.ScrollView.DtsScrollView;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.YoutubeView.DtsYoutubeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 5 (flexible home) and 20 (exit), from Entry with SETTING.TabType=1. */
public class FlexibleHomeTest extends DtsTestCase {

	/**
	 * Both fields are set by launchHome, so each test calls it first.
	 */
	private DtsFramework framework;
	private ActivityController<DtsTabMain> homeController;

	@Test
	public void homeShowsImagesAndWidgetsAndAWidgetOpensItsTab() throws Exception {
		DtsTabMain home = launchHome();
		// With the home shown over it, the framework has no current tab activity yet.
		assertEquals(null, framework.getCurrentActivity());

		ViewGroup images = (ViewGroup) home.findViewById(R.id.dts_flexible_main_home_image_area);
		assertEquals(3, images.getChildCount());
		// Each image must hold a decoded bitmap, not just a drawable.
		for (int i = 0; i < images.getChildCount(); i++)
			assertNotNull(((BitmapDrawable) ((ImageView) images.getChildAt(i)).getDrawable()).getBitmap());
		DtsScrollView imageScroller = (DtsScrollView) home.findViewById(R.id.dts_flexible_main_home_image_container);
		// Paused and resumed within a period, it still turns one page a period.
		idleFor(1000);
		// Pausing one second in and then resuming must not restart the timer. After 1000 + 3500 =
		// 4500 ms in all, exactly one page turn is expected, so the page is 1, not 0 or 2.
		homeController.pause().resume();
		idleFor(3500);
		assertEquals(1, imageScroller.getCurPage());

		// One widget per tab in TabOrder, padded with two inert ones to three pages of five.
		ViewGroup widgets = (ViewGroup) home.findViewById(R.id.dts_flexible_main_tab_widget_area);
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < widgets.getChildCount(); i++)
			tags.add(((DtsTabWidget) widgets.getChildAt(i)).getTagName());
		// The order is TabOrder, not tab id. The 13 tabs plus 2 empty tag names make 15 widgets.
		assertEquals(Arrays.asList("1", "3", "6", "4", "2", "7", "5", "13", "11", "12", "8", "9", "10", "", ""), tags);
		// Index 2 is tab 6, titled Videos.
		assertEquals("Videos", ((TextView) widgets.getChildAt(2).findViewById(R.id.dts_tab_widget_text)).getText().toString());
		assertNotNull(icon(widgets.getChildAt(2)));
		// assertSame requires the very bitmap object that tab 6's widget in the tab bar uses, not
		// an equal copy.
		assertSame(icon(framework.getTabHost().getTabWidgetBy("6")), icon(widgets.getChildAt(2)));
		DtsScrollView widgetScroller = (DtsScrollView) home.findViewById(R.id.dts_flexible_main_widget_container);
		// Widget 5 is the first of page two, so its left edge lies one scroller width in. Pages
		// are one scroller width apart.
		assertEquals(widgetScroller.getWidth(), widgets.getChildAt(5).getLeft());
		// This count matches the three pages of widgets.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.dts_flexible_main_page)).getChildCount());

		// An inert widget opens nothing; Videos, the third on the first page, opens its tab.
		widgetScroller.scrollTo(widgetScroller.getWidth() * 2, 0);
		// Page one again after this: index 2 there is widget 2, tag "6".
		touch(widgetScroller, 3, MotionEvent.ACTION_UP);
		assertFalse(home.isFinishing());
		widgetScroller.scrollTo(0, 0);
		// A gesture that ends cancelled, as when a parent takes it over, opens nothing.
		touch(widgetScroller, 2, MotionEvent.ACTION_CANCEL);
		assertFalse(home.isFinishing());
		// The same touch ended by UP opens Videos and finishes the home.
		touch(widgetScroller, 2, MotionEvent.ACTION_UP);
		assertTrue(home.isFinishing());
		DtsActivity videos = (DtsActivity) framework.getCurrentActivity();
		assertTrue(videos instanceof DtsYoutubeActivity);
		assertEquals(6, videos.getTabIdx());
		assertTrue(framework.getTabHost().getTabWidgetBy("6").isSelected());
	}

	@Test
	public void backOnTheHomeAsksAndYesExits() throws Exception {
		DtsTabMain home = launchHome();

		// The first back asks for confirmation. No closes the dialog and leaves both activities
		// running.
		back(home);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.language_exit_confirm), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing() || framework.isFinishing());

		back(home);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		// Yes finishes the home and the framework together.
		assertTrue(home.isFinishing() && framework.isFinishing());
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Robolectric records here the package last passed to killBackgroundProcesses, so exiting
		// must ask for the app's own package.
		assertEquals(app.getPackageName(), shadowOf(manager).getBackgroundPackage());
	}

	/**
	 * The app's database holds TabType=1 as the app starts (its settings load from it), then the
	 * app runs from Entry; the framework opens the home over itself.
	 */
	private DtsTabMain launchHome() throws Exception {
		DtsApplication application = (DtsApplication) app;
		application.getSetting().setSettingData("TabType", 1);
		// Both are done before launch, the point at which the framework chooses the home.
		application.makeSetting();
		framework = launch();
		// Robolectric only records the framework's start of the home and doesn't run it, so the
		// test builds that activity from the recorded intent.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(DtsTabMain.class.getName(), home.getComponent().getClassName());
		homeController = Robolectric.buildActivity(DtsTabMain.class, home).setup();
		idleFor(100);
		return homeController.get();
	}

	/** A finger's touch on the index-th widget of the scroller's shown page, ended by end. */
	private static void touch(DtsScrollView scroller, int index, int end) {
		// x is the centre of the index-th column of 64 units, as DtsApp.pixel converts them. For
		// index 2 it is 2.5 times that width.
		float x = DtsApp.pixel(scroller.getContext(), 64) * (index + 0.5f);
		long now = SystemClock.uptimeMillis();
		scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		// The end event comes 50 ms after the down, at the same point, so no movement is reported
		// between them.
		scroller.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, end, x, 10, 0));
		// Idles 400 ms so that any tab switch the touch starts has run before the caller checks.
		idleFor(400);
	}

	private static Bitmap icon(View widget) {
		return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.dts_tab_widget_image)).getDrawable()).getBitmap();
	}

	private static void back(android.app.Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
