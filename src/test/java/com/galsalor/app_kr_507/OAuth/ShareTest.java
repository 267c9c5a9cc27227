/*
 * Checks account sign-in on the settings tab and the share menus against a running local service.
 * signIn links both accounts, and the tests then read posts back from the service's sent list and
 * from Facebook.getFeed. menu opens a screen's menu activity and returns the intent one entry
 * started. assertPosted posts through that menu and looks only at entries added after counts taken
 * beforehand. tab, openRow and find are static so other tests can reuse them. One test records
 * wrong-thread exceptions while an account picture that cannot be fetched is hidden.
 */
package com.galsalor.app_kr_507.OAuth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.DtsTestCase;
import com.galsalor.app_kr_507.Facebook.Facebook;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.RssView.DtsRssContentActivity;
import com.galsalor.app_kr_507.RssView.DtsRssItem;
import com.galsalor.app_kr_507.Utils.DtsRoundImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 15 to 17: the settings tab signs the Twitter and Facebook accounts in and out, and the
 * four menus open the browser and email and post to both accounts.
 */
public class ShareTest extends DtsTestCase {
	/**
	 * Tab index as passed to getTabWidgetBy.
	 */
	private static final String SETTINGS = "10";

	@Test
	public void settingRowsSignInOutAndOutlastARestart() throws Exception {
		DtsFramework framework = launch();
		signIn(framework);
		Activity setting = tab(framework, SETTINGS);
		assertRow(setting, R.id.dts_setting_account_twitter_name, R.id.dts_setting_account_twitter_picture, "newsdesk_demo");
		assertRow(setting, R.id.dts_setting_account_facebook_name, R.id.dts_setting_account_facebook_picture, "Local Facebook User");

		// A second launch in the same application must still show both names, so sign-in state
		// outlives the first framework's screens.
		DtsFramework restarted = launch();
		setting = tab(restarted, SETTINGS);
		assertRow(setting, R.id.dts_setting_account_twitter_name, R.id.dts_setting_account_twitter_picture, "newsdesk_demo");
		assertRow(setting, R.id.dts_setting_account_facebook_name, R.id.dts_setting_account_facebook_picture, "Local Facebook User");

		// Tapping the same buttons while signed in signs the accounts out.
		setting.findViewById(R.id.dts_setting_account_twitter_button).performClick();
		setting.findViewById(R.id.dts_setting_account_facebook_button).performClick();
		assertEquals(View.GONE, setting.findViewById(R.id.dts_setting_account_twitter_name).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.dts_setting_account_facebook_picture_area).getVisibility());
		// The concatenation equals the empty string only if both ids are empty; a null id would
		// show as the text null and fail.
		assertEquals("", ((DtsApplication) app).getSetting().getTwitterId() + ((DtsApplication) app).getSetting().getFacebookId());
	}

	@Test
	public void menusShareAnRssItemAPageAPhotoAndAStatus() throws Exception {
		DtsFramework framework = launch();
		signIn(framework);
		Activity news = openRow(tab(framework, "1"), 0, framework);
		DtsRssItem item = ((DtsRssContentActivity) news).getCurrentItem();
		String article = item.getLink();
		// The browser entry's intent carries the item's own link as data.
		assertEquals(article, menu(news, R.id.dts_menu_browser).getDataString());
		Intent mail = menu(news, R.id.dts_menu_mail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).equals(item.getTitle()));
		// The mail body begins with the label and the link; anything after it is not checked.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("LINK : " + article));
		assertPosted(news, "[News] " + item.getTitle(), article);

		Activity web = tab(framework, "7");
		String index = "http://127.0.0.1:18507/pages/index.html";
		assertEquals(index, menu(web, R.id.dts_menu_browser).getDataString());
		assertEquals(index, menu(web, R.id.dts_menu_mail).getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		// A web page has no item title, so posts need only start with the prefix and end with the
		// page address.
		assertPosted(web, "[News]", index);

		Activity photos = tab(framework, "3");
		// The photo grid fills in the background, so the first DtsRoundImageView is waited for
		// before tapping.
		waitFor(() -> find(photos.getWindow().getDecorView(), DtsRoundImageView.class) != null);
		find(photos.getWindow().getDecorView(), DtsRoundImageView.class).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The photo screen is started by intent and not hosted in the tab, so it is built from the
		// recorded intent's component class.
		Activity photo = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
		String photoPage = "http://127.0.0.1:18507/pages/about.html?photo=1";
		assertEquals(photoPage, menu(photo, R.id.dts_menu_browser).getDataString());
		assertPosted(photo, "[News]", photoPage);

		Activity status = openRow(tab(framework, "4"), 0, framework);
		Intent statusMail = menu(status, R.id.dts_menu_mail);
		assertTrue(statusMail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Twitter (via @"));
		// A null link means a tweet matches on its start alone, and the Facebook post's link must
		// be null.
		assertPosted(status, "#", null);
	}

	@Test
	public void sendingWithNoAccountSaysSoAndPostsNothing() throws Exception {
		DtsFramework framework = launch();
		Activity news = openRow(tab(framework, "1"), 0, framework);
		// Counts are taken first so later posts can be told apart from earlier ones.
		int sent = twitterSent().size(), posted = Facebook.getFeed().size();
		menu(news, R.id.dts_menu_twitter);
		assertEquals(app.getString(R.string.language_twitter_check_account), ShadowToast.getTextOfLatestToast());
		menu(news, R.id.dts_menu_facebook);
		assertEquals(app.getString(R.string.language_facebook_check_account), ShadowToast.getTextOfLatestToast());
		// The idle gives any background post time to reach the service before the counts are
		// compared again.
		idleFor(1000);
		assertEquals(sent, twitterSent().size());
		assertEquals(posted, Facebook.getFeed().size());
	}

	/** Taps both sign-in buttons of the settings tab and plays the sign-in pages' part. */
	private void signIn(DtsFramework framework) throws Exception {
		Activity setting = tab(framework, SETTINGS);
		setting.findViewById(R.id.dts_setting_account_twitter_button).performClick();
		Activity twitter = startNext(framework);
		// followSignIn plays the Twitter pages' part; its result is then handed back to the
		// settings screen as an activity result.
		assertTrue(followSignIn(twitter));
		returnResultToTab(framework, setting, twitter);

		setting.findViewById(R.id.dts_setting_account_facebook_button).performClick();
		Activity facebook = startNext(framework);
		// The Facebook sign-in screen finishes by itself, so only its finishing is awaited.
		waitFor(facebook::isFinishing);
		returnResultToTab(framework, setting, facebook);
	}

	private void assertRow(Activity setting, int nameId, int pictureId, String name) throws Exception {
		TextView text = (TextView) setting.findViewById(nameId);
		assertEquals(name, text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
		// The picture arrives in the background; only a non-null drawable is waited for, not which
		// image it is.
		waitFor(() -> ((ImageView) setting.findViewById(pictureId)).getDrawable() != null);
	}

	/** Opens the screen's menu (its action button, else the menu key), taps one entry, returns the intent it started. */
	private Intent menu(Activity screen, int entry) throws Exception {
		View action = screen.findViewById(R.id.dts_navigation_bar_action);
		if (action != null) {
			action.performClick();
		} else {
			// Screens without an action button get a full menu-key press, down then up, on the
			// decor view.
			screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		}
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Robolectric records started activities instead of running them, so the menu screen is
		// built from the intent by hand.
		Activity menu = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		menu.findViewById(entry).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The menu's Twitter and Facebook entries post text (and link) for the signed-in accounts. */
	private void assertPosted(Activity screen, String text, String link) throws Exception {
		int sent = twitterSent().size();
		menu(screen, R.id.dts_menu_twitter);
		waitFor(() -> app.getString(R.string.language_twitter_send_ok).equals(ShadowToast.getTextOfLatestToast()));
		List<String> tweets = twitterSent();
		// Only tweets after index sent are searched; a match starts with text and, when a link is
		// given, ends with a space and the link.
		assertTrue(tweets.subList(sent, tweets.size()).stream().anyMatch(tweet -> tweet.startsWith(text) && (link == null || tweet.endsWith(" " + link))));

		int posted = Facebook.getFeed().size();
		menu(screen, R.id.dts_menu_facebook);
		waitFor(() -> app.getString(R.string.language_facebook_send_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Index posted is the first entry added by this call.
		Bundle post = Facebook.getFeed().get(posted);
		assertTrue(post.getString("message").startsWith(text));
		assertEquals(link, post.getString("link"));
		// Resetting toasts keeps this post's success toast from satisfying the next wait early.
		ShadowToast.reset();
	}

	/** What the service keeps as sent for the stub's Twitter account. */
	private static List<String> twitterSent() throws Exception {
		// Asks the service for the sent list of account 1001; the stream closes with the try
		// block.
		try (InputStream in = new URL(SERVER + "/api/oauth/twitter/sent?apikey=demo-api-key-507&twitterId=1001").openStream()) {
			// The \A delimiter makes the whole stream one token.
			String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			List<String> texts = new java.util.ArrayList<String>();
			// Each piece after a <text> tag is cut at </text>, and &amp; is turned back into &;
			// for example <a><text>x &amp; y</text></a> gives x & y, and other entities stay as
			// they are.
			for (String part : xml.split("<text>"))
				if (part.contains("</text>"))
					texts.add(part.substring(0, part.indexOf("</text>")).replace("&amp;", "&"));
			return texts;
		}
	}

	/** A picture address that cannot be fetched hides the account's picture from the UI thread. */
	@Test
	public void accountPictureThatCannotBeFetchedIsHidden() throws Exception {
		// The property points the Facebook picture at a file address that does not exist, so the
		// fetch fails.
		System.setProperty("stub.facebook.picture", "file:///missing.png");
		List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Only wrong-thread exceptions are kept; any other uncaught error is dropped by this
		// handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			if (error.getClass().getName().endsWith("CalledFromWrongThreadException"))
				thrown.add(error);
		});
		try {
			DtsFramework framework = launch();
			Activity setting = tab(framework, SETTINGS);
			idleFor(100);
			setting.findViewById(R.id.dts_setting_account_facebook_button).performClick();
			Activity facebook = startNext(framework);
			waitFor(facebook::isFinishing);
			returnResultToTab(framework, setting, facebook);
			View picture = setting.findViewById(R.id.dts_setting_account_facebook_picture_area);
			waitFor(() -> picture.getVisibility() == View.GONE);
			idleFor(100);
			// Comparing with an empty list puts any caught exceptions in the failure message.
			assertEquals(new ArrayList<Throwable>(), thrown);
		} finally {
			// The earlier handler is restored even when the test fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	public static Activity tab(DtsFramework framework, String tabIdx) {
		framework.getTabHost().getTabWidgetBy(tabIdx).performClick();
		// The current activity is read right after the click, so it is the screen of the tab just
		// selected.
		return framework.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a list row once the list has it, and returns the screen it opened in the tab. */
	public static Activity openRow(Activity list, int row, DtsFramework framework) throws Exception {
		ListView body = (ListView) list.findViewById(R.id.dts_list_body);
		// Only data rows count: the total less headers and footers must exceed row before it is
		// tapped.
		waitFor(() -> body.getCount() - body.getHeaderViewsCount() - body.getFooterViewsCount() > row);
		body.getAdapter().getView(body.getHeaderViewsCount() + row, null, body).performClick();
		return framework.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Depth-first in child order; returns the first view of the type, or null when the tree has
	 * none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
