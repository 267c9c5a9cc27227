/*
 * Supplies the share actions for the web page: open in a browser, e-mail, Twitter and Facebook.
 * Every action uses the "url" extra that DtsHtmlActivity.showMenu attaches, and the two social
 * posts prepend their own text prefix from the app settings.
 */
package com.galsalor.app_kr_507.HtmlView;

import com.galsalor.app_kr_507.Framework.DtsMenu;
import com.galsalor.app_kr_507.OAuth.DtsOAuthFacebook;
import com.galsalor.app_kr_507.OAuth.DtsOAuthTwitter;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsOpenIntent;

public class DtsHtmlMenu extends DtsMenu {
	/**
	 * Returns null when the menu was started without a "url" extra.
	 */
	public String getHtmlUrl() {
		return getIntent().getStringExtra("url");
	}
	@Override
	public void dtsOnOpenBrowser() {
		DtsOpenIntent.openWeb(this, getHtmlUrl());
	}

	@Override
	public void dtsOnSendEmail() {
		// The page URL is the only content given; the two other text arguments are left empty.
		DtsOpenIntent.openEmail(this, "", "", getHtmlUrl());
	}

	@Override
	public void dtsOnSendTwitter() {
		String text = DtsApp.getApp(this).getSetting().getTwitterPrefix();
		DtsOAuthTwitter.send(this, getHtmlUrl(), text);
	}

	@Override
	public void dtsOnSendFacebook() {
		String text = DtsApp.getApp(this).getSetting().getFacebookPrefix();
		DtsOAuthFacebook.send(this, getHtmlUrl(), text);
	}
}
