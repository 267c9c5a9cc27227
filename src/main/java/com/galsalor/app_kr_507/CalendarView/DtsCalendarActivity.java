/*
 * Shows the shared HTML screen with its navigation bar hidden and JavaScript enabled in the web
 * view.
 */
package com.galsalor.app_kr_507.CalendarView;

import android.os.Bundle;
import android.view.View;

import com.galsalor.app_kr_507.HtmlView.DtsHtmlActivity;

public class DtsCalendarActivity extends DtsHtmlActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getNavagation().setVisibility(View.GONE);
		
		getWebView().getSettings().setJavaScriptEnabled(true);
	}
}
