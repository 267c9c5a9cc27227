/*
 * Opens tab 4 and checks the paging: 30 statuses first, and all 35 after a tap on the footer. It
 * then opens a status whose HTML page must link its URL and show its date.
 */
package com.galsalor.app_kr_507;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.TwitterView.DtsTwitterActivity;
import com.galsalor.app_kr_507.TwitterView.DtsTwitterContentActivity;

import org.junit.Test;

/**
 * The Twitter tab reads the stub server's status list (35 statuses) 30 to a page.
 */
public class TwitterTabTest extends TabTestCase {

	@Test
	public void statusesPageAndOpenWithLinkAndDate() throws Exception {
		framework = launch();
		DtsTwitterActivity twitter = open("4");
		// Waiting for the task to stop as well keeps the footer tap from racing a load that is
		// still running.
		waitFor(() -> twitter.getListItemCount() == 30 && !twitter.getAsyncTask().isRunning());
		ImageView picture = (ImageView) twitter.findViewById(R.id.dts_twitter_list_head_image);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		assertEquals("News Desk", ((TextView) twitter.findViewById(R.id.dts_twitter_list_head_title)).getText().toString());
		assertEquals("ID: newsdesk", ((TextView) twitter.findViewById(R.id.dts_twitter_list_head_id)).getText().toString());

		tapFooter(twitter);
		waitFor(() -> twitter.getListItemCount() == 35 && !twitter.getAsyncTask().isRunning());
		// Position 34 is the 35th and last status.
		assertEquals("Update 1 from the news desk", twitter.getListItem(34).getText());

		DtsTwitterContentActivity content = tapRow(twitter, 2);
		// The content screen loads its HTML through loadDataWithBaseURL, and Robolectric's WebView
		// shadow keeps the data of the last such call.
		String html = shadowOf((android.webkit.WebView) content.findViewById(R.id.dts_twitter_content_view_html)).getLastLoadDataWithBaseURL().data;
		String link = SERVER + "/pages/article4.html";
		assertTrue(html, html.contains("<a href='" + link + "'>" + link + "</a>"));
		assertTrue(html, html.contains("Thu 13 Dec 2012 10:30:00"));
	}
}
