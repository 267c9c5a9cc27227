/*
 * Tests the RSS, video and favorites tabs from the app's start. loaded is the common ready test:
 * rows counted, task ended, every thumbnail present and the refresh button shown. Tab addresses
 * and database rows are changed before launch, since screens read them when they open.
 * newsWhileItsFeedIsHeld answers tab 1's feed request by hand over a ServerSocket, which lets
 * tests open tabs or destroy screens while that read is still waiting.
 */
package com.galsalor.app_kr_507;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.FavoriteView.DtsFavoriteActivity;
import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.HtmlView.DtsHtmlActivity;
import com.galsalor.app_kr_507.ImageView.DtsImageActivity;
import com.galsalor.app_kr_507.ListView.DtsListActivity;
import com.galsalor.app_kr_507.RssView.DtsRssActivity;
import com.galsalor.app_kr_507.RssView.DtsRssContentActivity;
import com.galsalor.app_kr_507.RssView.DtsRssItem;
import com.galsalor.app_kr_507.YoutubeView.DtsYoutubeContentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The RSS tabs (News: RSS 2.0, 30 items; Atom news, a child of More), the video tab and the
 * favorites tab, from the app's start against the stub server's feeds.
 */
public class RssTabTest extends TabTestCase {

	/** The tab shows rows rows, every item has its thumbnail and the tab's work has ended. */
	static boolean loaded(DtsRssActivity screen, int rows) {
		if (screen.getListItemCount() != rows || screen.getAsyncTask().isRunning())
			return false;
		for (DtsRssItem item : screen.getListItems())
			if (item.getImage() == null)
				return false;
		// The refresh button lives in the framework's title bar, not the tab's screen.
		return screen.getFramework().findViewById(R.id.dts_title_bar_refresh).isShown();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void newsTabReadsPagesRefreshesAndOpensRows() throws Exception {
		framework = launch();
		DtsRssActivity news = (DtsRssActivity) framework.getCurrentActivity();
		// The first page holds 25 rows; the footer tap below loads the other 5 of 30.
		waitFor(() -> loaded(news, 25));
		assertEquals("City budget passes (1)", news.getListItem(0).getTitle());
		ImageView thumbnail = (ImageView) shownRow(news, 0).findViewById(R.id.dts_rss_list_view_image);
		assertSame(news.getListItem(0).getImage(), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
		assertTrue(thumbnail.isShown());
		tapFooter(news);
		assertEquals(30, news.getListItemCount());

		// Refresh reads the feed again; the items already listed are not added twice.
		TextView updated = (TextView) news.findViewById(R.id.dts_rss_list_head_last_update);
		// The label is cleared so the wait below ends only after the refresh writes it again.
		updated.setText("");
		tap(framework, R.id.dts_title_bar_refresh);
		waitFor(() -> updated.length() > 0 && loaded(news, 30));
		// Still 30 after reading the feed again, so rows already listed were not added a second
		// time.
		assertEquals(30, news.getListItems().size());

		DtsRssContentActivity content = tapRow(news, 1);
		assertEquals("New subway line opens (2)", text(content, R.id.dts_rss_content_view_title));
		// Row 1 is the second of 30, shown as 2/30.
		assertEquals("2/30", text(content, R.id.dts_navigation_bar_page));
		tap(content, R.id.dts_navigation_bar_next);
		assertEquals("Rain expected all week (3)", text(content, R.id.dts_rss_content_view_title));
		tap(content, R.id.dts_navigation_bar_prev);
		// Two steps back from item 3 reach item 1, where prev is disabled.
		tap(content, R.id.dts_navigation_bar_prev);
		assertEquals("1/30", text(content, R.id.dts_navigation_bar_page));
		assertFalse(content.findViewById(R.id.dts_navigation_bar_prev).isEnabled());
	}

	/** A list left while its feed is held back, and shown again, lists the feed once it arrives. */
	@Test
	public void listLeftWhileItsFeedLoadsFinishesWhenShownAgain() throws Exception {
		// Tabs 3 and then 1 are opened while tab 1's feed is still held back.
		DtsRssActivity news = newsWhileItsFeedIsHeld("3", "1");
		waitFor(() -> loaded(news, 25));
		assertEquals(View.GONE, news.getProgressBar().findViewById(R.id.dts_progress_bar_area).getVisibility());
	}

	/** A list closed while its read waits in the background stops there and lists no more. */
	@Test
	public void listClosedWhileItsReadWaitsStopsReading() throws Exception {
		DtsRssActivity news = newsWhileItsFeedIsHeld("3");
		// A set _thread field shows the read has started in the background.
		waitFor(() -> ReflectionHelpers.getField(news.getAsyncTask(), "_thread") != null);
		// As the framework's own destroy does with its screens.
		framework.getLocalActivityManager().dispatchDestroy(true);
		waitFor(() -> !news.getAsyncTask().isStop());
		// After the destroy, no rows are added.
		assertEquals(0, news.getListItemCount());
	}

	/** Starts the app with News's feed held back while the tabs are opened, then sends the feed. */
	private DtsRssActivity newsWhileItsFeedIsHeld(String... tabs) throws Exception {
		// Port 0 on loopback with a backlog of 1; the socket closes when the helper returns.
		try (ServerSocket feed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// accept gives up after 10 seconds, so a request that never comes fails the test
			// instead of hanging it.
			feed.setSoTimeout(10000);
			setTabAddress(1, "http://127.0.0.1:" + feed.getLocalPort() + "/rss.xml");
			framework = launch();
			DtsRssActivity news = (DtsRssActivity) framework.getCurrentActivity();
			// The app's request is taken first; the tabs are opened while it waits unanswered.
			try (Socket request = feed.accept()) {
				for (String tab : tabs)
					open(tab);
				BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
				// Reads request lines until the blank line that ends the headers.
				while (in.readLine().length() > 0)
					;
				byte[] body = Files.readAllBytes(Paths.get("stubs/server/data/feeds/rss.xml"));
				// An HTTP/1.0 answer with Content-Length; closing the socket at the end of the try
				// block ends the response.
				request.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
				request.getOutputStream().write(body);
			}
			return news;
		}
	}

	/** A summary drops each style block and keeps the text between them. */
	@Test
	public void summaryKeepsTheTextBetweenStyleBlocks() {
		DtsRssItem item = new DtsRssItem();
		item.setSummary("<style>p{}</style>Hello <style>b{}</style>world");
		assertEquals("Hello world", item.getSummary());
	}

	/** With auto update off, a new start shows the saved rows under the time of the last read. */
	@Test
	public void savedRowsShowTheStoredUpdateTime() throws Exception {
		framework = launch();
		// The stored update date must also be set before auto update is turned off.
		waitFor(() -> loaded((DtsRssActivity) framework.getCurrentActivity(), 25) && updatedDate() != null);
		((DtsApplication) app).getSetting().setAutoUpdate(false);

		// The second launch lists the 25 saved rows and the stored date.
		DtsRssActivity news = (DtsRssActivity) launch().getCurrentActivity();
		assertEquals(25, news.getListItemCount());
		assertEquals("Updated : " + updatedDate(), text(news, R.id.dts_rss_list_head_last_update));
	}

	private String updatedDate() {
		// The query reads tab 1's stored date; the cursor closes with the try block.
		try (Cursor c = database().rawQuery("select TabUpdatedDate from Tab where TabIdx=1", null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/** An Atom entry's link is its alternate link's href, which a direct-link tab opens. */
	@Test
	public void atomEntryOpensItsAlternateLinkDirectly() throws Exception {
		// Tab 14 is made a direct-link tab in the database before launch, so rows open their link
		// at once.
		database().execSQL("update Tab set TabIsDirectLink=1 where TabIdx=14");
		framework = launch();
		// Row 1 of the More tab, tab 2, opens the Atom tab.
		DtsRssActivity atom = tapRow(open("2"), 1);
		waitFor(() -> loaded(atom, 4));
		assertEquals("Desk writer 1", atom.getListItem(0).getAuthor());
		assertEquals("Short summary of atom story 1.", atom.getListItem(0).getSummary());
		DtsHtmlActivity page = tapRow(atom, 0);
		assertEquals(SERVER + "/pages/about.html?story=1", shadowOf(page.getWebView()).getLastLoadedUrl());
	}

	/** A video row opens its page in the WebView; a link the WebView cannot play goes out. */
	@Test
	public void videoRowOpensItsPageInTheWebView() throws Exception {
		framework = launch();
		DtsRssActivity videos = open("6");
		waitFor(() -> loaded(videos, 4));
		DtsYoutubeContentActivity content = tapRow(videos, 0);
		assertEquals(SERVER + "/pages/video1.html", shadowOf(content.getWebView()).getLastLoadedUrl());
		tap(content, R.id.dts_navigation_bar_next);
		assertEquals(SERVER + "/pages/video2.html", shadowOf(content.getWebView()).getLastLoadedUrl());

		WebViewClient client = shadowOf(content.getWebView()).getWebViewClient();
		// false means the WebView loads the http page itself; the vnd.youtube address instead
		// returns true and starts an ACTION_VIEW intent.
		assertFalse(client.shouldOverrideUrlLoading(content.getWebView(), SERVER + "/pages/video3.html"));
		assertTrue(client.shouldOverrideUrlLoading(content.getWebView(), "vnd.youtube:video2"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.youtube:video2", intent.getDataString());
	}

	/** A favorite marked on a content screen is listed when the favorites tab is shown again. */
	@Test
	public void favoriteMarkedOnContentAppearsInFavoritesTab() throws Exception {
		framework = launch();
		DtsRssActivity news = (DtsRssActivity) framework.getCurrentActivity();
		waitFor(() -> loaded(news, 25));
		DtsFavoriteActivity favorites = open("9");
		// Favorites start empty.
		assertEquals(0, favorites.getListItemCount());

		open("1");
		// Row 2 is the third item, the one expected in favorites below.
		DtsRssContentActivity content = tapRow(news, 2);
		tap(content, R.id.dts_navigation_bar_favorite);
		assertEquals(app.getString(R.string.language_setting_favorite_add_ok), ShadowToast.getTextOfLatestToast());

		// The same screen object comes back when its tab is shown again, and it lists the new
		// favorite.
		assertEquals(favorites, open("9"));
		assertEquals(1, favorites.getListItemCount());
		assertEquals("Rain expected all week (3)", favorites.getListItem(0).getTitle());
	}

	/** A feed address that does not answer leaves each feed tab empty. */
	@Test
	public void unansweredFeedLeavesTabsEmpty() throws Exception {
		String[] tabs = { "1", "3", "4", "6" };
		for (String tab : tabs)
			setTabAddress(Integer.parseInt(tab), "http://127.0.0.1:1/feed.xml?q=a");
		framework = launch();
		for (String tab : tabs) {
			DtsActivity screen = open(tab);
			waitFor(() -> !screen.getAsyncTask().isRunning());
			// The extra idle lets any late result post before the counts are read.
			idleFor(1000);
			// The photo tab keeps its items in getItems; the other tabs are lists.
			if (screen instanceof DtsImageActivity)
				assertEquals(0, ((DtsImageActivity) screen).getItems().size());
			else
				assertEquals(0, ((DtsListActivity<?>) screen).getListItemCount());
		}
	}

	/** The feed's declared encoding (EUC-KR here) decides how its bytes are read. */
	@Test
	public void feedIsReadInItsDeclaredEncoding() throws Exception {
		// This feed declares EUC-KR as its encoding.
		setTabAddress(1, SERVER + "/feeds/rss_euckr.xml");
		framework = launch();
		DtsRssActivity news = (DtsRssActivity) framework.getCurrentActivity();
		waitFor(() -> loaded(news, 2));
		// The expected title is written as Unicode escapes, so the check does not depend on this
		// source file's own encoding.
		assertEquals("\uc2dc\uccad \uc608\uc0b0\uc548 \ud1b5\uacfc", news.getListItem(0).getTitle());
	}
}
