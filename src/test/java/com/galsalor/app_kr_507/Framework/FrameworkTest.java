/*
 * Starts the whole app through launch and checks what the framework shows. The checks cover the
 * activities started on the way, the tab strip's titles and order, and which tab screen is
 * current. They also cover how tab clicks, the back key and the title bar's refresh button switch
 * and reload screens. assertShown is the shared check: after 400 ms for the switch, only the
 * current screen's window and progress bar are visible. One test removes both network types before
 * starting, to reach the alert screen.
 */
package com.galsalor.app_kr_507.Framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalor.app_kr_507.DtsTestCase;
import com.galsalor.app_kr_507.HtmlView.DtsHtmlActivity;
import com.galsalor.app_kr_507.ImageView.DtsImageActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.RssView.DtsRssActivity;
import com.galsalor.app_kr_507.Tab.DtsTabHost;
import com.galsalor.app_kr_507.Utils.DtsAlertActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 (start), 3 (no network), 4 (tabs) and 7 (tab container), from Entry. */
public class FrameworkTest extends DtsTestCase {

	@Test
	public void startShowsTheTabsInOrderAndTheFirstScreen() throws Exception {
		DtsFramework framework = launch();

		// Started last first: the update check, the splash, the banner splash, the framework.
		List<String> started = new ArrayList<String>();
		// getNextStartedActivity hands back the most recent start first, so inserting each entry
		// at index 0 rebuilds the start order. DtsSplash appears twice because the banner splash
		// uses the same class.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;)
			started.add(0, intent.getComponent().getShortClassName());
		assertEquals(Arrays.asList(".AutoUpdate.DtsAutoUpdate", ".DtsSplash", ".DtsSplash", ".Framework.DtsFramework"), started);

		assertNotNull(bitmap((ImageView) framework.findViewById(R.id.dts_title_bar_logo)));
		ViewGroup strip = (ViewGroup) framework.findViewById(R.id.dts_tab_host_tab_widget_area);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++)
			titles.add(((TextView) strip.getChildAt(i).findViewById(R.id.dts_tab_widget_text)).getText().toString());
		// All thirteen top-level tabs are in the strip. Calendar is still there because launch
		// declines the update that would remove tab 12.
		assertEquals(Arrays.asList("News", "Photos", "Videos", "Twitter", "More", "Web", "Map", "Wall", "Podcast",
				"Calendar", "Contact", "Favorites", "Settings"), titles);

		DtsActivity news = (DtsActivity) framework.getCurrentActivity();
		assertTrue(news instanceof DtsRssActivity);
		assertEquals(1, news.getTabIdx());
		assertTrue(framework.getTabHost().getTabWidgetBy("1").isSelected());
		assertShown(framework, news);
	}

	@Test
	public void tabsSwitchShakeAndBackReturnsToTheSameScreens() throws Exception {
		DtsFramework framework = launch();
		DtsTabHost host = framework.getTabHost();
		Activity news = framework.getCurrentActivity();

		host.getTabWidgetBy("3").performClick();
		Activity photos = framework.getCurrentActivity();
		assertTrue(photos instanceof DtsImageActivity);
		// It slides in while fading from 0.3 to 1.
		Animation shown = photos.getWindow().getDecorView().getAnimation();
		// Only the second member of the set is checked, and it must be the fade.
		assertTrue(((AnimationSet) shown).getAnimations().get(1) instanceof AlphaAnimation);
		assertShown(framework, photos);
		assertTrue(host.getTabWidgetBy("3").isSelected() && !host.getTabWidgetBy("1").isSelected());

		host.getTabWidgetBy("2").performClick();
		assertShown(framework, framework.getCurrentActivity());

		// Back walks the visits in reverse: from tab 2 to photos, then to news. assertSame shows
		// that each screen is reused, not rebuilt.
		back(framework);
		assertShown(framework, photos);
		back(framework);
		assertShown(framework, news);

		host.getTabWidgetBy("1").performClick();
		// Clicking the tab that is already current does not switch screens. The current screen
		// shakes instead, which a CycleInterpolator produces.
		assertTrue(news.getWindow().getDecorView().getAnimation().getInterpolator() instanceof CycleInterpolator);
		assertShown(framework, news);
	}

	@Test
	public void titleBarRefreshReachesTheRefreshableScreen() throws Exception {
		DtsFramework framework = launch();
		final DtsActivity news = (DtsActivity) framework.getCurrentActivity();
		final View refresh = framework.findViewById(R.id.dts_title_bar_refresh);
		// Waits for the first load to end, so that the button is shown and the task is idle before
		// the tap.
		waitFor(() -> refresh.getVisibility() == View.VISIBLE && !news.getAsyncTask().isRunning());
		// Its image, which DtsImageButton draws at its own size, fits inside the button.
		assertTrue(((ImageView) refresh).getDrawable().getIntrinsicWidth() <= refresh.getWidth());

		refresh.performClick();
		// A second tap before the task has begun is ignored.
		refresh.performClick();
		// Runs only the task's start, which the news screen posted: it reloads its feed and hides
		// the button until it is done.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Only after that one posted task has run is the reload in progress. The second tap came
		// earlier and started nothing.
		assertTrue(news.getAsyncTask().isRunning());
		assertEquals(View.GONE, refresh.getVisibility());
		waitFor(() -> refresh.getVisibility() == View.VISIBLE);

		// Another tab and back: the list's refresh shows again, and a tap reads the feed again.
		framework.getTabHost().getTabWidgetBy("3").performClick();
		framework.getTabHost().getTabWidgetBy("1").performClick();
		// The button is visible again as soon as the news tab is current, with no wait.
		assertEquals(View.VISIBLE, refresh.getVisibility());
		TextView updated = (TextView) news.findViewById(R.id.dts_rss_list_head_last_update);
		// Clearing the header's last-update text lets the wait below detect that the feed was read
		// again.
		updated.setText("");
		refresh.performClick();
		waitFor(() -> updated.length() > 0);
	}

	@Test
	public void noNetworkShowsTheAlertAndATapClosesIt() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are removed so that the app finds no connection of any kind.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		launch();

		// The alert is the most recent start recorded on the application after launch.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DtsAlertActivity.class.getName(), intent.getComponent().getClassName());
		Activity alert = Robolectric.buildActivity(DtsAlertActivity.class, intent).setup().get();
		assertEquals(app.getString(R.string.language_alert_error_internet),
				((TextView) alert.findViewById(R.id.dts_alert_text)).getText().toString());
		assertNotNull(bitmap((ImageView) alert.findViewById(R.id.dts_alert_image)));
		alert.findViewById(R.id.dts_alert_backgnd).performClick();
		assertTrue(alert.isFinishing());
	}

	@Test
	public void containerListsItsChildTabsAndARowOpensOne() throws Exception {
		DtsFramework framework = launch();
		framework.getTabHost().getTabWidgetBy("2").performClick();
		Activity more = framework.getCurrentActivity();
		// Allows time for the container screen's switch and list before its rows are counted.
		idleFor(400);

		ListView list = (ListView) more.findViewById(R.id.dts_list_body);
		// Only the container's child tabs are listed, in this order: About (tab 15) and Atom news
		// (tab 14).
		assertEquals(2, list.getChildCount());
		assertEquals("About", title(list.getChildAt(0)));
		assertEquals("Atom news", title(list.getChildAt(1)));
		assertNotNull(bitmap((ImageView) list.getChildAt(1).findViewById(R.id.dts_tab_container_list_view_image)));

		list.getChildAt(1).performClick();
		DtsActivity atom = (DtsActivity) framework.getCurrentActivity();
		assertTrue(atom instanceof DtsRssActivity);
		// A child tab opens inside the framework like a top-level tab and keeps its own index.
		assertEquals(14, atom.getTabIdx());
		assertShown(framework, atom);

		back(framework);
		assertShown(framework, more);
		list.getChildAt(0).performClick();
		DtsActivity about = (DtsActivity) framework.getCurrentActivity();
		assertTrue(about instanceof DtsHtmlActivity);
		assertEquals(15, about.getTabIdx());
	}

	/**
	 * The screen is the current one, its window alone shows in the content area once the switch
	 * has run, and its progress bar alone may show.
	 */
	private static void assertShown(DtsFramework framework, Activity screen) {
		// 400 ms of looper time lets the switch animation end before visibility is read.
		idleFor(400);
		assertSame(screen, framework.getCurrentActivity());
		View decor = screen.getWindow().getDecorView();
		ViewGroup content = framework.getTabHost().getContentArea();
		assertSame(content, decor.getParent());
		for (int i = 0; i < content.getChildCount(); i++)
			assertEquals(content.getChildAt(i) == decor, content.getChildAt(i).getVisibility() == View.VISIBLE);
		ViewGroup bars = (ViewGroup) framework.findViewById(R.id.dts_tab_host_progress_area);
		for (int i = 0; i < bars.getChildCount(); i++)
			assertEquals(bars.getChildAt(i) == ((DtsActivity) screen).getProgressBar(),
					bars.getChildAt(i).getVisibility() == View.VISIBLE);
	}

	private static void back(Activity activity) {
		// Both the down and the up event are sent, so the back handling runs whichever of the two
		// it acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.dts_tab_container_list_view_title)).getText().toString();
	}

	private static Object bitmap(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}
}
