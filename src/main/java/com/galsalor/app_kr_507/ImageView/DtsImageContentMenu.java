/*
 * Share actions for one image: open in a browser, e-mail, Twitter and Facebook. All of them use
 * the _link of the item passed as the LIST_ITEM parcelable extra, and the social posts add the
 * text prefix from the settings.
 */
package com.galsalor.app_kr_507.ImageView;

import com.galsalor.app_kr_507.Framework.DtsMenu;
import com.galsalor.app_kr_507.OAuth.DtsOAuthFacebook;
import com.galsalor.app_kr_507.OAuth.DtsOAuthTwitter;
import com.galsalor.app_kr_507.Utils.DtsOpenIntent;

public class DtsImageContentMenu extends DtsMenu {
	/**
	 * Unparcels a new copy through DtsImageItem.CREATOR on each call, so each action reads the
	 * item again from the intent.
	 */
	public DtsImageItem getItem() {
		return getIntent().getParcelableExtra(DtsImageActivity.LIST_ITEM);
	}
	@Override
	public void dtsOnOpenBrowser() {
		DtsOpenIntent.openWeb(this, getItem()._link);
	}

	@Override
	public void dtsOnSendEmail() {
		DtsOpenIntent.openEmail(this, "", "", getItem()._link);
	}

	@Override
	public void dtsOnSendTwitter() {
		String text = getSetting().getTwitterPrefix();
		DtsOAuthTwitter.send(this, getItem()._link, text);
	}

	@Override
	public void dtsOnSendFacebook() {
		String text = getSetting().getFacebookPrefix();
		DtsOAuthFacebook.send(this, getItem()._link, text);
	}
}
