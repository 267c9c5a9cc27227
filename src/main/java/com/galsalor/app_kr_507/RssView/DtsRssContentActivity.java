/*
 * Shows one RSS item from the list handed over by DtsRssActivity: title, date and author in text
 * views, and the description rendered as HTML in a WebView. The base class supplies the items and
 * the position and calls dtsApplyContent for that position, which fills the header first and then
 * the body. The menu action sends the current item to DtsRssContentMenu, and adding a favorite
 * marks the item's row in the RSS table.
 */
package com.galsalor.app_kr_507.RssView;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.ListView.DtsListContentActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsMessageBox;

/**
 * Rss ContentView
 */
public class DtsRssContentActivity extends DtsListContentActivity<DtsRssItem>
{
	@Override
	public void startMenuActivity()
	{
		Intent intent = new Intent(this, DtsRssContentMenu.class);

		intent.putExtra("rssItem", getCurrentItem());
		
		startActivity(intent);
	}
	
	/**
	 * IFavoritable Override
	 */
	@Override
	public void onAddFavorite()
	{
		// Uses the RSSIndex the item got when it was loaded or inserted by the list activity.
		int idx = getCurrentItem().getIdx();

		// insert
		getDatabase().execSQL("update RSS set IsFavorite=1 where RSSIndex=?", new Object[] { idx });

		// message box
		String title = getResources().getString(R.string.language_setting_favorite_add_ok);
		
		DtsMessageBox.show(this, title);
	}
	
	/**
	 * getWebView
	 */
	public WebView getWebView()
	{
		return (WebView) findViewById(R.id.dts_rss_content_view_html_view);
	}
	
	/**
	 * item 실제 내용을 화면에 보여준다
	 */
	public void applyHead(int position)
	{
		// 아이템을 가져온다
		DtsRssItem item = getItems().get(position);

		// theme title color (not applied)
		DtsApp.getApp(this).getSetting().getThemeTitleColor();
		
		// title
		TextView title = (TextView) findViewById(R.id.dts_rss_content_view_title);
		
		title.setText(item.getTitle());
		// The title, date and author use fixed colors, whatever the theme is set to.
		title.setTextColor(Color.parseColor("#154790"));
		title.setBackgroundColor(Color.WHITE);
		
		// date
		TextView date = (TextView) findViewById(R.id.dts_rss_content_view_date);
		
		String pubdate = item.getPubDate();

		// An empty date hides the date view so it takes no space; the author is handled the same
		// way.
		if (pubdate.length() > 0)
		{
			date.setText(pubdate);
			date.setTextColor(Color.BLACK);
			date.setBackgroundColor(Color.WHITE);
			
			date.setVisibility(View.VISIBLE);
		}
		else
		{
			// hide
			date.setVisibility(View.GONE);
		}

		// author
		TextView writer = (TextView) findViewById(R.id.dts_rss_content_view_writer);
		
		String author = item.getAuthor();
		
		if (author.length() > 0)
		{
			writer.setText("by " + item.getAuthor());
			writer.setTextColor(Color.BLACK);
			writer.setBackgroundColor(Color.WHITE);
			
			writer.setVisibility(View.VISIBLE);
		}
		else
		{
			writer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * body apply
	 */
	public void applyBody(int position)
	{
		// item
		DtsRssItem item = getItems().get(position);

		// theme title color (not applied)
		DtsApp.getApp(this).getSetting().getThemeTitleColor();

		// webview reset
		getWebView().clearView();

		// load data
		String content = "";

		// The font size is taken from DtsSetting.FONT_SIZE and applied in CSS pixels.
		String size = String.valueOf(DtsSetting.FONT_SIZE);

		content += "<html><head>";
		content += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		content += "</head>";
		content += "<body style='color:#000000;font-size:" + size + "px;font-face:돋음;'>";
		content += item.getDescription();
		content += "</body></html>";

		// The description is inserted into the page as it is, so its HTML markup renders rather
		// than showing as text.
		getWebView().loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", "");
	}
	
	/**
	 * Rss Content Apply
	 */
	@Override
	public void dtsApplyContent(int position)
	{
		// apply head
		applyHead(position);

		// apply body
		applyBody(position);
	}
	
	/**
	 * Layout 지정
	 */
	@Override
	public View dtsGetContentLayout()
	{
		return getLayoutInflater().inflate(R.layout.dts_rss_content_view, null);
	}
	
	/**
	 * Rss Content 윈력을 작성
	 */
	@Override
	public void dtsComposeLayout()
	{
		// javascript enable
		getWebView().getSettings().setJavaScriptEnabled(true);

		// callback
		getWebView().setWebChromeClient(new WebChromeClient()
		{
			// The scale is fixed at 100; the bar stays visible while loading and hides once
			// progress reaches 100.
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// progress bar
				getProgressBar().setMax(100);
				getProgressBar().setPos(progress);
				
				// progress handle
				if (progress == 100)
					getProgressBar().hide();
				else
					getProgressBar().show();
			}
		});
	}
}
