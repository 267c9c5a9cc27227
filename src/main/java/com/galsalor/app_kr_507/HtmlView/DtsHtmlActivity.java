/*
 * Shows a web page in a WebView with back, forward, refresh, favorite and menu buttons. The page
 * comes from the "url" intent extra, or from the TAB table row for the current tab index when that
 * extra is absent. GeoClient asks the user before a site may use location, and it swaps the
 * refresh button for progress indicators while a page loads. The WebViewClient re-evaluates
 * back/forward availability after each page finishes, resends form data, and routes tel: and sms:
 * links to other apps. The menu is a separate activity that receives the currently shown URL; the
 * favorite button appears only when an "rssItem" extra was supplied.
 */
package com.galsalor.app_kr_507.HtmlView;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.RssView.DtsRssItem;
import com.galsalor.app_kr_507.Theme.DtsThemeBar;
import com.galsalor.app_kr_507.Utils.DtsLog;
import com.galsalor.app_kr_507.Utils.DtsMessageBox;

public class DtsHtmlActivity extends DtsActivity implements GeolocationPermissions.Callback {

	/**
	 * Pressing the menu key launches DtsHtmlMenu instead of a system menu; returning false keeps
	 * the system options menu from appearing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		showMenu();
		return false;
	}

	/**
	 * Flags the RSS row whose RSSIndex equals the item's index, then confirms with a message box.
	 * It does nothing without an "rssItem" extra, and onCreate hides the button in that case.
	 */
	public void addFavorite() {
		DtsRssItem item = getIntent().getParcelableExtra("rssItem");

		if(item != null){
			int idx = item.getIdx();
			getDatabase().execSQL("update RSS set IsFavorite=1 where RSSIndex=?", new Object[] { idx});
			DtsMessageBox.show(this, getResources().getString(R.string.language_setting_favorite_add_ok));
		}
	}

	public void showMenu(){
		// Sends the WebView's current URL rather than the start URL, so the menu acts on whatever
		// page the user has navigated to.
		Intent intent = new Intent(this, DtsHtmlMenu.class);
		intent.putExtra("url",  _webView.getUrl());
		startActivity(intent);
	}
	
	final class GeoClient extends WebChromeClient { 
		@Override 
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) { 
			new AlertDialog.Builder(DtsHtmlActivity.this)
				.setTitle(origin)
				.setMessage("Allow this site to use your location?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
		}
		
		/**
		 * Any value below 100 shows the progress views and hides refresh; 100 restores refresh.
		 * For example, 40 calls visibleRefresh(false) and 100 calls visibleRefresh(true).
		 */
		public void onProgressChanged (WebView view, int newProgress){
			visibleRefresh(newProgress >= 100);
		}
	}
	@Override 
	public void invoke(String origin, boolean allow, boolean remember) {}
	
	/**
	 * Assigned in onCreate before any listener or helper can run; every method below assumes it is
	 * non-null.
	 */
	private WebView _webView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dts_html_view);
		
		_webView = (WebView) findViewById(R.id.dts_html_view_brower);
		// JavaScript, script-opened windows and geolocation are enabled here; without the
		// geolocation setting GeoClient's prompt would not be used.
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		_webView.getSettings().setGeolocationEnabled(true);
		_webView.getSettings().setBuiltInZoomControls(true);
		
		if(DtsApplication.IS_PLAY_FLASH){
			// 플래쉬 플레이어를 사용하려면 설정함
			_webView.getSettings().setPluginsEnabled(true);
		}
        
		final GeoClient geoClient = new GeoClient(); 
		_webView.setWebChromeClient(geoClient);
		_webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				DtsLog.i("DtsHtmlView pageFinished", url);
				refreshButtonState();
			}
			@Override 
			public void onFormResubmission(WebView view, Message dontResend, Message resend) { 
				// Resubmits the form data without asking the user, so reloads and back navigation
				// onto POST results go through.
				resend.sendToTarget(); 
			} 
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: and sms: links go to the dialer and the messaging app. Returning true stops
				// the WebView from trying to load them. All other URLs get default handling.
				// Without a dialer or messaging app the link is ignored.
				try {
					if(url.startsWith("tel:")){
						 Intent i = new Intent(Intent.ACTION_DIAL);
			             i.setData(Uri.parse(url));
						 startActivity(i);
						 return true;
					}else if(url.startsWith("sms:")){
						 Intent i = new Intent(Intent.ACTION_SENDTO);
			             i.setData(Uri.parse(url));
						 startActivity(i);
						 return true;
					}
				} catch (ActivityNotFoundException e) {
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		findViewById(R.id.dts_title_bar_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_webView.reload();
			}
		});

		findViewById(R.id.dts_navigation_bar_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();				
			}
		});

		// Without an RSS item there is nothing to mark as favorite, so the favorite button is
		// removed from the layout.
		DtsRssItem item = getIntent().getParcelableExtra("rssItem");
		View favorite = findViewById(R.id.dts_navigation_bar_favorite);
		if (item == null) {
			favorite.setVisibility(ImageView.GONE);
		} else {
			favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					addFavorite();
				}
			});
		}
		findViewById(R.id.dts_navigation_bar_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_webView.goBack();
			}
		});
		findViewById(R.id.dts_navigation_bar_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_webView.goForward();
			}
		});
		// The page indicator has no use in this screen and is always hidden.
		findViewById(R.id.dts_navigation_bar_page).setVisibility(ImageView.GONE);

		// Runs before the first load, so the buttons start in the state the empty history gives;
		// onPageFinished updates them after each page.
		refreshButtonState();
		
		// If no row matches the tab, getHtmlUrl returns "", and that empty string is what gets
		// loaded.
		String url = getIntent().getStringExtra("url");
		if(url == null){
			url = getHtmlUrl();
		}
		loadUrl(url);
	}
	
	public DtsThemeBar getNavagation() {
		return (DtsThemeBar) findViewById(R.id.dts_navigation_bar);
	}

	public WebView getWebView() {
		return _webView;
	}

	/**
	 * A disabled button is drawn at alpha 51 (255 × 0.2) out of 255, and it also stops taking
	 * clicks.
	 */
	protected void setEnableState(int viewId, boolean enable) {
		ImageView view = (ImageView) findViewById(viewId);
		view.setAlpha(enable ? 255 : (int) (255 * 0.2f));
		view.setEnabled(enable);
	}

	public void refreshButtonState() {
		setEnableState(R.id.dts_navigation_bar_prev, _webView.canGoBack());
		setEnableState(R.id.dts_navigation_bar_next, _webView.canGoForward());
	}

	/**
	 * Reads TabAddress for the current tab index. It returns "" when no row matches, and the
	 * cursor is closed on both paths.
	 */
	public String getHtmlUrl() {
		String url = "";
		String tabIdx = String.valueOf(this.getTabIdx());
		Cursor cursor = this.getDatabase().rawQuery("select TabAddress as val from TAB where TabIdx=?", new String[] { tabIdx });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			url = cursor.getString(cursor.getColumnIndex("val"));
		}
		cursor.close();

		return url;
	}
	
	public void loadUrl(String url){
		// Clears the previous page's drawing before the new load, so old content does not show
		// while the next page arrives; requestFocus then sends key input to the page.
		_webView.clearView();
		_webView.invalidate();		
		_webView.loadUrl(url);
		_webView.requestFocus();
	}

	/**
	 * Here true means loading is done: refresh is shown and both progress views are hidden. false
	 * does the reverse.
	 */
	public void visibleRefresh(boolean visible) {
		findViewById(R.id.dts_title_bar_refresh).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.dts_title_bar_progress).setVisibility(visible ? View.GONE : View.VISIBLE);
		findViewById(R.id.dts_html_view_progress_bar).setVisibility(visible ? View.GONE : View.VISIBLE);
	}
}
