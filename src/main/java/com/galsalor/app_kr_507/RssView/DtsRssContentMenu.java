/*
 * Menu actions for one RSS item, read from the "rssItem" parcelable extra that
 * DtsRssContentActivity puts in the intent. Each action reads the item again and hands its link,
 * title or description to the browser, email, Twitter or Facebook helper.
 */
package com.galsalor.app_kr_507.RssView;

import com.galsalor.app_kr_507.Framework.DtsMenu;
import com.galsalor.app_kr_507.OAuth.DtsOAuthFacebook;
import com.galsalor.app_kr_507.OAuth.DtsOAuthTwitter;
import com.galsalor.app_kr_507.Utils.DtsOpenIntent;

public class DtsRssContentMenu  extends DtsMenu
{
	/**
	 * get rss item
	 */
	private DtsRssItem getItem()
	{
		return getIntent().getParcelableExtra("rssItem");
	}
	
	/**
	 * 브라우져로 열기
	 */
	@Override
	public void dtsOnOpenBrowser()
	{
		DtsOpenIntent.openWeb(this, getItem().getLink());
	}

	/**
	 * 이메일로 보내기
	 */
	@Override
	public void dtsOnSendEmail()
	{
		// the rss item
		DtsRssItem rssItem = getItem();

		// get subject
		String subject = rssItem.getTitle();

		// create html body
        String content = "";
        // The body is HTML, so the link and the description are separated with br tags.
        content += "LINK : " + rssItem.getLink();
        content += "<br><br>";
        content += rssItem.getDescription();

        // open email
        DtsOpenIntent.openEmail(this, "", subject, content);
	}
	
	/**
	 * 트위터로 보내기
	 */
	@Override
	public void dtsOnSendTwitter()
	{
		// the rss item
		DtsRssItem item = getItem();
		
		// send twitter
		String body = getSetting().getTwitterPrefix() + " " + item.getTitle();
		
        // The text is the configured prefix, a space and the title, and the link is passed
        // separately.
        DtsOAuthTwitter.send(this, item.getLink(), body);
	}
	
	/**
	 * 페이스북으로 보내기
	 */
	@Override
	public void dtsOnSendFacebook()
	{
		// the rss item
		DtsRssItem item = getItem();
		
		// send facebook
		String body = getSetting().getFacebookPrefix() + " " + item.getTitle();
		
        DtsOAuthFacebook.send(this, item.getLink(), body);
	}
}
