/*
 * Static helpers that each build an implicit intent and start it from the given context; the
 * system picks the handling app, and startActivity throws ActivityNotFoundException when none
 * exists.
 */
package com.galsalor.app_kr_507.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

/**
 * Starts the system activity for a web page, an email, the dialer or a video link.
 */
public class DtsOpenIntent {

	public static void openWeb(Context c, String url) {
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The body may be HTML.
	 */
	public static void openEmail(Context c, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		// EXTRA_EMAIL takes an array, so the single address is wrapped in one.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Html.fromHtml turns the markup into styled text for the mail body.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		c.startActivity(intent);
	}

	public static void openDial(Context c, String number) {
		// The dialer opens with the number filled in; ACTION_DIAL does not place the call.
		c.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * A link the web view cannot play goes to whatever app handles it.
	 */
	public static void openYoutube(Context c, String url) {
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
