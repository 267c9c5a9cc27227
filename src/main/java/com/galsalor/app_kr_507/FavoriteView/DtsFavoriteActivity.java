/*
 * Shows only favourite RSS items. The inherited fetch, last-update and link steps are emptied, and
 * refresh() rebuilds the list from rows with IsFavorite=1, newest RSSIndex first, on every resume
 * and on dtsOnRefresh.
 */
package com.galsalor.app_kr_507.FavoriteView;

import android.database.Cursor;
import android.os.Bundle;

import com.galsalor.app_kr_507.RssView.DtsRssActivity;
import com.galsalor.app_kr_507.Utils.DtsLog;

public class DtsFavoriteActivity extends DtsRssActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void makeLastUpdate() {
	}
	
	@Override
	public void addItemFromRssUrl() {
	}
	
	@Override
	public void measureLinkToDirect() {
	}
	
	@Override
	public void addRssItemFromDatabase() {
		
		Cursor c = getDatabase().rawQuery("select * from RSS where IsFavorite=1 order by RSSIndex desc", null);
		DtsLog.i("FavoriteCount",c.getCount());
		addRssItemFromCursor(c);
		c.close();
	}
	
	@Override
	public void dtsOnRefresh() {
		
		refresh();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		refresh();
	}
	
	public void refresh() {
		
		// The list is cleared first, so reloading never duplicates items.
		this.clearListItems();
		this.addRssItemFromDatabase();
	}
}
