/*
 * Checks how the web and contact screens pass links on. It reaches the tabs through ShareTest's
 * helpers and calls each WebView's client directly, as the WebView would. It then reads the
 * intents the app started from the application's record. True from shouldOverrideUrlLoading means
 * the app handled the link itself; false leaves the link to the WebView.
 */
package com.galsalor.app_kr_507.HtmlView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalor.app_kr_507.DtsTestCase;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.OAuth.ShareTest;
import com.galsalor.app_kr_507.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Links that leave the app: the HTML and calendar tabs (job 12), the contact tab (job 13) and the
 * video page's non-web links (job 11).
 */
public class LinkTest extends DtsTestCase {
	/**
	 * Every page the tests expect is served from the local server's pages folder.
	 */
	private static final String PAGES = SERVER + "/pages/";

	@Test
	public void htmlTabBrowsesItsPageAndHandsPhoneLinksOn() throws Exception {
		DtsFramework framework = launch();
		Activity html = ShareTest.tab(framework, "7");
		WebView web = (WebView) html.findViewById(R.id.dts_html_view_brower);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertEquals(PAGES + "index.html", shadowOf(web).getLastLoadedUrl());

		// tel links become dial intents with the same address, and sms links become send-to
		// intents.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
		assertStarted(Intent.ACTION_DIAL, "tel:0212345678");
		assertTrue(client.shouldOverrideUrlLoading(web, "sms:0212345678"));
		assertStarted(Intent.ACTION_SENDTO, "sms:0212345678");

		// A web link is the WebView's to load: it keeps its pages and reports each one finished.
		shadowOf(web).pushEntryToHistory(PAGES + "index.html");
		assertFalse(client.shouldOverrideUrlLoading(web, PAGES + "about.html"));
		web.loadUrl(PAGES + "about.html");
		shadowOf(web).pushEntryToHistory(PAGES + "about.html");
		client.onPageFinished(web, PAGES + "about.html");
		assertTrue(html.findViewById(R.id.dts_navigation_bar_prev).isEnabled());
		// After index and then about, only back is possible.
		assertFalse(html.findViewById(R.id.dts_navigation_bar_next).isEnabled());
		html.findViewById(R.id.dts_navigation_bar_prev).performClick();
		// prev has moved back to index, so next is enabled once the finish is reported.
		client.onPageFinished(web, web.getUrl());
		assertEquals(PAGES + "index.html", web.getUrl());
		assertTrue(html.findViewById(R.id.dts_navigation_bar_next).isEnabled());
		html.findViewById(R.id.dts_title_bar_refresh).performClick();
		// The title bar's refresh reloads the WebView exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());

		framework.getTabHost().getTabWidgetBy("12").performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The calendar tab starts its own activity outside the framework, so it is built from the
		// application's record.
		Activity calendar = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		assertEquals(PAGES + "calendar.html", shadowOf((WebView) calendar.findViewById(R.id.dts_html_view_brower)).getLastLoadedUrl());
		// The calendar page shows no navigation bar.
		assertEquals(View.GONE, calendar.findViewById(R.id.dts_navigation_bar).getVisibility());
	}

	@Test
	public void contactRowsDialMailAndOpenSites() throws Exception {
		DtsFramework framework = launch();
		Activity contact = ShareTest.tab(framework, "8");
		ShareTest.openRow(contact, 0, framework);
		assertStarted(Intent.ACTION_DIAL, "tel:0215880507");

		// Row 1 opens a new group screen, whose rows 1 and 2 send mail and open a site.
		Activity group = ShareTest.openRow(contact, 1, framework);
		assertNotSame(contact, group);
		ShareTest.openRow(group, 1, framework);
		// A mail intent carries no data address; the recipient travels in the EXTRA_EMAIL array.
		Intent mail = assertStarted(Intent.ACTION_SEND, null);
		assertArrayEquals(new String[] { "desk@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		ShareTest.openRow(group, 2, framework);
		assertStarted(Intent.ACTION_VIEW, PAGES + "about.html");
	}

	@Test
	public void videoPageHandsNonWebLinksToTheSystem() throws Exception {
		DtsFramework framework = launch();
		Activity video = ShareTest.openRow(ShareTest.tab(framework, "6"), 0, framework);
		WebView web = (WebView) video.findViewById(R.id.dts_rss_content_view_html_view);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A web link stays in the WebView, while another scheme goes to the system as a view
		// intent.
		assertFalse(client.shouldOverrideUrlLoading(web, PAGES + "video2.html"));
		assertTrue(client.shouldOverrideUrlLoading(web, "vnd.youtube:video1"));
		assertStarted(Intent.ACTION_VIEW, "vnd.youtube:video1");
	}

	private Intent assertStarted(String action, String data) {
		// Each call takes the most recent start off the record, so it checks the start just made.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
		return intent;
	}
}
