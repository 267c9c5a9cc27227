/*
 * Shows one tab's RSS items as a paged list, first from rows saved in the RSS table and then from
 * the feed through the framework's async task. The task calls dtsOnAsyncTaskBegin, then
 * dtsOnAsyncTask to read the feed, then dtsOnAsyncTaskUpdateUI once per parsed item, then
 * dtsOnAsyncTaskEnd. The end step redraws the list. A background thread then inserts the fetched
 * items, downloads their thumbnails, writes the results back and stores the tab's update date, and
 * finally turns refresh back on through the UI thread. _newItems and _addItemPos carry state
 * across these callbacks and are reset at each begin.
 */
package com.galsalor.app_kr_507.RssView;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.HtmlView.DtsHtmlActivity;
import com.galsalor.app_kr_507.ListView.DtsListActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsAlertActivity;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsFormat;
import com.galsalor.app_kr_507.Utils.DtsImageThumbnail;
import com.galsalor.app_kr_507.Utils.DtsLog;
import com.galsalor.app_kr_507.Utils.DtsRoundImageView;
import com.galsalor.app_kr_507.Utils.DtsStopWatch;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rss를 목록으로 보여주는 Activity
 */
public class DtsRssActivity extends DtsListActivity<DtsRssItem>
	implements DtsFramework.IRefreshable, DtsAsyncTask.IProcess
{
	// theme color
	private int _themeColor = 0xFF505050;
	/**
	 * Default colors; makeThemeColor replaces all of them from settings before the header is
	 * built.
	 */
	private int _themeColorTitle = 0xFF104589;
	private int _themeColorContent = 0xFF000000;
	private int _themeColorListBackgndOdd = 0xFFFFFFFF;
	private int _themeColorListBackgndEven = 0xFFF5F5F5;
	
	// theme backgnd mode
	private static final int BACKGROUND_MODE_COLOR = 0;
	private static final int BACKGROUND_MODE_IMAGE = 1;
	/**
	 * Only BACKGROUND_MODE_COLOR gives rows alternating colors; in image mode rows stay
	 * transparent so the list's bitmap background shows.
	 */
	private int _themeBackgndMode = BACKGROUND_MODE_COLOR;
	
	/**
	 * Header holding the "Updated" text, created in makeLastUpdate.
	 */
	private View _updateView;
	private Button _page;
	/**
	 * Number of pages shown, so at most _pageNum * _pageSize rows are visible; _pageSize is
	 * replaced from settings in onCreate.
	 */
	private int _pageNum = 1;
	private int _pageSize = 50;
	
	/**
	 * Remembers the refresh state so onResume can restore it after onPause hides the button.
	 */
	private boolean _canRefresh = true;
	
	/**
	 * Insert position for the next fetched item; _newItems holds the items of the current fetch
	 * for the database and thumbnail steps.
	 */
	private int _addItemPos;
	private ArrayList<DtsRssItem> _newItems;
	
	// direct link
	private boolean _isLinkToDirect = false;
	
	@Override
	public void dtsComposeListHeadTail()
	{
		// Must run before makeLastUpdate, because the header background uses _themeColor.
		makeThemeColor();

		makeLastUpdate();
		
		_page = new Button(this);
		_page.setText("more");
		
		getListView().addFooterView(_page);
		
		_page.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				morePage();
			}
		});
	}
	
	private void morePage()
	{
		// A larger page number widens the cap in getListItemCount, and refreshItemData redraws so
		// the extra rows appear.
		_pageNum += 1;
		
		refreshItemData();
	}
	
	@Override
	public int getListItemCount()
	{
		// Caps the count at the current page and toggles the "more" button as a side effect, so
		// _page must already exist. With 120 items and 50 per page, page 1 gives endIdx 50, the
		// button stays visible and 50 is returned; page 3 gives 150, the button hides and 120 is
		// returned.
		int size = super.getListItemCount();
		
		int endIdx = _pageNum * _pageSize;
		
		if (endIdx - size >= 0)
			_page.setVisibility(View.GONE);
		else
			_page.setVisibility(View.VISIBLE);
		
		if (size > endIdx)
			size = endIdx;
		
		return size;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// list view tunning
		getListView().setCacheColorHint(Color.TRANSPARENT);
		// With zero divider height, rows are separated only by their alternating backgrounds.
		getListView().setDividerHeight(0);
		
		// load page size
		_pageSize = getSetting().getPageSize();
		
		// measure direct link
		measureLinkToDirect();
		
		// database update
		bindFromDatabase();
	}
	
	/**
	 * Stored rows are shown first; the feed is fetched only when none were stored or
	 * DtsSetting.IS_AUTO_UPDATE is set, otherwise the list waits for a manual refresh.
	 */
	protected void bindFromDatabase()
	{
		// load saved items from database
		addRssItemFromDatabase();
		
		// src size check
		if (getListItemCount() < 1)   // or auto update
			addItemFromRssUrl();
		else if (DtsSetting.IS_AUTO_UPDATE)
			addItemFromRssUrl();
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the fetch task so it does not keep running for a finished activity.
		super.onDestroy();
		
		// stop async task 
		getAsyncTask().stop();
	}
	
	/**
	 * A title bar refresh runs the same fetch as the one at startup.
	 */
	public void dtsOnRefresh()
	{
		// new item from url
		addItemFromRssUrl();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Restores the state from before the pause, so the button stays hidden if a fetch is still
		// in progress.
		showRefreshButton(_canRefresh);
		
		// suspend handle
		if (getAsyncTask().isSuspend())
			getAsyncTask().resume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Hides the button without touching _canRefresh, so onResume can bring back the earlier
		// state.
		getFramework().getTitleBar().showRefresh(false);

		// suspend handle
		if (getAsyncTask().isRunning())
			getAsyncTask().suspend();
	}
	
	public void dtsClickListItem(int pos)
	{
		// Direct-link tabs open the item's link in DtsHtmlActivity inside a tab, and the tag name
		// comes from the current time so each open gets its own tag. Other tabs pass the whole
		// list and the current index to the content activity.
		if (isLinkToDirect())
		{
			DtsRssItem item = getListItem(pos);
			String link = item.getLink();

			Intent intent = new Intent(this, DtsHtmlActivity.class);
			intent.putExtra("rssItem", item);
			
			intent.putExtra("url", link);
			intent.putExtra("tagName", String.valueOf(System.currentTimeMillis()));
			
			getFramework().startActivityInTab(intent);
		}
		else
		{
			// start content activity
			startContentActivity(new Intent(this, DtsRssContentActivity.class), getListItems(), getCurrentItemIdx());
		}
	}
	
	public View dtsGetListItemView(View convertView, int position)
	{
		View layout;
		
		// Reuses the recycled row when there is one and inflates a new row otherwise.
		if (convertView == null)
			layout = getLayoutInflater().inflate(R.layout.dts_rss_list_view, null);
		else
			 layout = convertView;

		TextView title = (TextView) layout.findViewById(R.id.dts_rss_list_view_title);
		TextView content = (TextView) layout.findViewById(R.id.dts_rss_list_view_content);
		DtsRoundImageView image = (DtsRoundImageView) layout.findViewById(R.id.dts_rss_list_view_image);
		
		DtsRssItem item = getListItem(position);

		title.setText(item.getTitleShort());
		title.setTextColor(_themeColorTitle);

		content.setText(item.getSummary());
		content.setTextColor(_themeColorContent);
		
		// The bitmap is null until a thumbnail is loaded; thumbnailDownload later calls
		// refreshItemData so the row is redrawn with the image.
		image.setImageBitmap(item.getImage());

		// 썸네일 영역 보이기
		showThumbnailArea(layout, item.hasImageUrl());
		
		return layout;
	}
	
	@Override
	public Drawable getBackgroundDrawable(int position)
	{
		int backgroundColor = Color.TRANSPARENT;
		
		// Position 0 gets the even color and position 1 the odd color; image mode returns
		// transparent.
		if (_themeBackgndMode == BACKGROUND_MODE_COLOR)
		{
			// odd/even
			if (position % 2 == 0)
				backgroundColor = _themeColorListBackgndEven; 
			else
				backgroundColor = _themeColorListBackgndOdd;
		}
		
		return new ColorDrawable(backgroundColor);
	}
	
	public void makeThemeColor()
	{
		_themeBackgndMode = getSetting().getThemeRssListBackgndMode();
		
		// Color.parseColor throws IllegalArgumentException if a setting holds an unparsable color
		// string.
		_themeColor = Color.parseColor(getSetting().getThemeBarButtonBackColor());
		_themeColorTitle = Color.parseColor(getSetting().getThemeTitleColor());
		_themeColorContent = Color.parseColor(getSetting().getThemeContentColor());
		
		_themeColorListBackgndOdd = Color.parseColor(getSetting().getThemeRssListBackgndOddColor());
		_themeColorListBackgndEven = Color.parseColor(getSetting().getThemeRssListBackgndEvenColor());
		
		// backgnd mode is image ?
		if (_themeBackgndMode == BACKGROUND_MODE_IMAGE)
		{
			// In image mode the bitmap from settings becomes the background of the whole list.
			Bitmap bitmap = getSetting().getThemeRssListBackgndImage(this);
			
			// set image
			getListView().setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
	
	/**
	 * RSS Reader
	 */
	public DtsRssReader getRssReader()
	{
		// A new reader is made for each fetch.
		return new DtsRssReader(this);
	}
	
	protected void measureLinkToDirect()
	{
		SQLiteDatabase db = getDatabase();

		// Reads this tab's TabIsDirectLink flag; only the value 1 selects direct links.
		// moveToFirst is not checked, so a TAB row must exist for this tab.
		String select = "select TabIsDirectLink as val from TAB where TabIdx=" + getTabIdx();
		
		Cursor c = db.rawQuery(select, null);
		
		c.moveToFirst();

		_isLinkToDirect = (c.getInt(c.getColumnIndex("val")) == 1);

		c.close();
	}
	
	/**
	 * 직접 링크 인가?
	 */
	public boolean isLinkToDirect()
	{
		return _isLinkToDirect;
	}
	
	/**
	 * 최근 업데이트 날짜 보이기를 설정한다
	 * @param isShow
	 */
	public void showLastUpdate(boolean isShow)
	{
		_updateView.setVisibility((isShow) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 최근 업데이트 날째 보이기
	 */
	public void makeLastUpdate()
	{
		// The header is always added; its date text is filled only when a non-empty date is
		// stored.
		_updateView = getLayoutInflater().inflate(R.layout.dts_rss_list_head, null);

		_updateView.setBackgroundColor(_themeColor);
		
		getListView().addHeaderView(_updateView);
		
		String date = getUpdateDate();
		
		if (date.length() > 0)
			setUpdateDate(date);
	}
	
	/**
	 * db에서 RSS url을 가져온다
	 */
	public String getRssUrl()
	{
		// Returns an empty string when the tab has no row; the stored value itself may be null,
		// which dtsOnAsyncTask also checks.
		String url = "";
		
		SQLiteDatabase db = getDatabase();

		Cursor c = db.rawQuery("select TabAddress from TAB where TabIdx=?", new String[]{String.valueOf(getTabIdx()) });

		if (c.getCount() > 0)
		{
			c.moveToFirst();

			url = c.getString(c.getColumnIndex("TabAddress"));
		}

		c.close();
		
		return url;
	}
	
	/**
	 * listView에 Rss Item 추가
	 * @param c
	 */
	protected void addRssItemFromCursor(Cursor c)
	{
		// moveToNext starts from before the first row, so the cursor must be fresh. Rows arrive in
		// descending RSSIndex and each one is prepended, so 30, 29, 28 end up listed as 28, 29,
		// 30.
		while(c.moveToNext())
		{
			DtsRssItem item = new DtsRssItem();
			
			// common
			item.setDescription(c.getString(c.getColumnIndex("Description")));
			item.setSummary(c.getString(c.getColumnIndex("DescriptionText")));
			item.setIdx(c.getInt(c.getColumnIndex("RSSIndex")));
			item.setTitle(c.getString(c.getColumnIndex("Title")));
			item.setLink(c.getString(c.getColumnIndex("Link")));
			item.setAuthor(c.getString(c.getColumnIndex("Author")));
			item.setPubDate(c.getString(c.getColumnIndex("PubDate")));
			item.setImageUrl(c.getString(c.getColumnIndex("ImageUrl")));

			// 섬네일 이미지가 있다면
			byte[] imageSrc = c.getBlob(c.getColumnIndex("ThumbnailImage"));
		
			// A NULL blob leaves the item without an image.
			if (imageSrc != null)
			{
				Bitmap img = BitmapFactory.decodeByteArray(imageSrc, 0, imageSrc.length);
				item.setImage(img);
			}
	
			// preprend
			addListItemToFirst(item);
		}		
	}
	
	/**
	 * data on database
	 */
	public void addRssItemFromDatabase()
	{
		SQLiteDatabase db = getDatabase();

		String tabIdx = String.valueOf(getTabIdx());

		// select 
		Cursor c = db.rawQuery("select * from RSS where TabIdx=? order by RSSIndex desc limit " + String.valueOf(DtsApp.getApp(this).getSetting().getPageSize()),
				new String[]{tabIdx });
		
		// make Item
		addRssItemFromCursor(c);
		
		c.close();
	}
	
	/**
	 * 이미 Rss Item이 존재 하나요?
	 * @param item
	 */
	public boolean hasRssItem(DtsRssItem item)
	{
		// have link
		if (item.getLink().length() > 0)  // null pointer
		{
			// Compares links with every list item; an item with an empty link never counts as a
			// duplicate.
			for (int t = 0, sz = getListItems().size() ; t < sz ; ++t)
			{
				DtsRssItem item0 = getListItem(t);
				
				// true if same url 
				if (item0.getLink().equals(item.getLink()))
					return true;
			}
		}

		return false;
	}
	
	private int getMaxRssIdx()
	{
		SQLiteDatabase db = getDatabase();
		
		// Takes the maximum over the whole RSS table, not only this tab, so new RSSIndex values
		// never collide between tabs.
		Cursor c = db.rawQuery("select max(RSSIndex) as idx from RSS", null);
		
		c.moveToFirst();
		
		int idx = c.getInt(c.getColumnIndex("idx"));
		
		c.close();
		
		return idx;
	}
	
	/**
	 * 썸네일 이미지 페치후 transaction_update 호출
	 */
	public void transactionUpdate()
	{
		DtsStopWatch stop = new DtsStopWatch();

		// Times the database update and logs the elapsed time.
		stop.start();
		transactionUpdateToDatabase();
		stop.stop();

		DtsLog.i("transactionUpdate", stop.timeOfString());
	}

	/**
	 * 추가된 아이템에 그림이 있다면 데이터 베이스에 추가
	 */
	public void transactionUpdateToDatabase()
	{
		SQLiteDatabase db = getDatabase();

		// All updates share one transaction, which commits only because setTransactionSuccessful
		// runs before endTransaction.
		db.beginTransaction();

		for (int t = 0, sz = _newItems.size() ; t < sz ; ++t)
		{
			DtsRssItem item = _newItems.get(t);
			
			// This index was set by transactionInsertToDatabase, so the insert must run first or
			// the update targets the wrong row.
			int idx = item.getIdx();
			
			// has image
			Bitmap image = item.getImage();
			
			if (image != null)
			{
			    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	            // The thumbnail is stored as PNG; the quality argument has no effect for this
	            // lossless format.
	            image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            
	            db.execSQL("UPDATE RSS SET ThumbnailImage=? WHERE RSSIndex=?", new Object[] {bytes.toByteArray(), idx });
			}
			else
			{
				// A failed or missing image clears the URL in memory and in the row, so
				// hasImageUrl turns false and the thumbnail area is hidden from then on.
				item.setImageUrl("");
				
				item.setImage(null);
				
				db.execSQL("UPDATE RSS SET ImageUrl=? WHERE RSSIndex=?", new Object[] { "", idx });
			}
		}
		
        // yes success
		db.setTransactionSuccessful();
        
		// commit
        db.endTransaction();
	}
	
	/**
	 * 새로 추가된 아이템을 db에 추가
	 */
	public void transactionInsert()
	{
		// Times the insert step and logs the elapsed time.
		DtsStopWatch stop = new DtsStopWatch();

		stop.start();
		transactionInsertToDatabase();
		stop.stop();

		DtsLog.i("transactionInsert", stop.timeOfString());
	}
	
	/**
	 * 새로 추가된 아이템을 db에 추가
	 */
	public void transactionInsertToDatabase()
	{
		SQLiteDatabase db = getDatabase();
		
		String tabIdx = String.valueOf(getTabIdx());

		db.beginTransaction();
		
        for (int t = 0, sz = _newItems.size() ; t < sz ; ++t)
        {
			// The query runs inside the open transaction and sees the rows inserted earlier in
			// this loop, so with a maximum of 40 the items get 41, 42 and 43.
			int idx = getMaxRssIdx() + 1;
			
        	String sql = "";

        	sql += "insert into RSS ";
        	sql += "(title, link, description, author, pubDate, RSSIndex, type, ";
        	sql += "descriptionText, TabIdx, IsFavorite, ThumbnailImage, creator, ImageUrl) ";
        	// The thumbnail starts as NULL and is filled in later by transactionUpdateToDatabase;
        	// creator is a fixed literal.
        	sql += "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, null, 'ditongs', ?)";
        	
			DtsRssItem item =  _newItems.get(t);

			// Parameters follow the column order; type and IsFavorite are both written as 0.
			db.execSQL(sql, new Object[] { item.getTitle()
			                               , item.getLink()
			                               , item.getDescription()
			                               , item.getAuthor()
			                               , item.getPubDate()
			                               , String.valueOf(idx)
			                               , String.valueOf(0)
			                               , item.getSummary()
			                               , tabIdx
			                               , String.valueOf(0)
			                               , item.getImageUrl() });
			
			// 아이템의 IDX를 설정한다
			item.setIdx(idx);
        }

        // yes
		db.setTransactionSuccessful();

		// commit
        db.endTransaction();
	}
	
	/**
	 * 아이템에 섬네일이 없다면 레이아웃의 섬네일 영역을 제외 한다
	 *   - view에 Subview 이기 때문에 View를 사용
	 */
	public void showThumbnailArea(View convertView, boolean isShow)
	{
		// wraper
		View wraper = convertView.findViewById(R.id.dts_rss_list_view_thumbnail_wraper);
		
		// list is simple ?
		if (DtsSetting.IS_LIST_SIMPLE)
		{
			// In simple list mode the thumbnail area is hidden for every row, whether or not the
			// item has an image.
			wraper.setVisibility(View.GONE);
		}
		else
		{
			// Otherwise the area is shown only for items that have an image URL.
			wraper.setVisibility((isShow) ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 리스트 아이템의 이미지 변경 시킨다.
	 *  - layout : 이미지 설정 레이아웃
	 *  - bitmap : 새로운 이미지
	 */
	public void setThumbnailImage(View layout, Bitmap bitmap)
	{
		// image
		DtsRoundImageView img = (DtsRoundImageView) layout.findViewById(R.id.dts_rss_list_view_image);
		
		// desc show
		img.setVisibility(View.VISIBLE);
		
		// set image
		img.setImageBitmap(bitmap);
	}
	
	/**
	 * 현재 날째를 가져온다
	 */
	protected String getCurrentDate()
	{
		// The date pattern comes from DtsFormat.
		String date;

		// default value
		DtsFormat format = new DtsFormat(this);

		// make date
		date = new SimpleDateFormat(format.getDateFomrat()).format(new Date());
		
		return date;
	}
	
	/**
	 * 현재 날자를 설정한다
	 */
	protected void updateLastUpdate()
	{
		// no wait
		new Thread(new Runnable()
		{	
			// Runs on its own thread so the caller does not wait for the TAB update.
			public void run()
			{
				// make date
				String tabIdx = String.valueOf(getTabIdx());
				String date = getCurrentDate();
				
				getDatabase().execSQL("update TAB set TabUpdatedDate=? where TabIdx=?", new Object[] { date, tabIdx });
			}
		}).start();
	}
	
	/**
	 * 최근 업데이트 날자를 설정한다
	 */
	protected void setUpdateDate(String str)
	{
		TextView view = (TextView) _updateView.findViewById(R.id.dts_rss_list_head_last_update);

		view.setText("Updated : " + str);
	}
	
	/**
	 * 최근 업데이트 날자
	 */
	protected String getUpdateDate()
	{
		String date;

		SQLiteDatabase db = getDatabase();
		
		// Returns an empty string both when the tab has no row and when the column is NULL, so
		// makeLastUpdate can test only the length.
		Cursor c = db.rawQuery("select TabUpdatedDate as val from TAB where tabIdx=?", new String[] { String.valueOf(getTabIdx()) });
		
		if (c.getCount() > 0)
		{
			c.moveToFirst();

			date = c.getString(c.getColumnIndex("val"));

			if (date == null)
				date = "";
		}
		else
		{
			date = "";
		}
		
		c.close();
		
		return date;
	}
	
	/**
	 * RSS 로부터 리스트 Item을 추가한다
	 */
	public void addItemFromRssUrl()
	{
		// Passes this activity as the IProcess whose callbacks the task drives.
		getAsyncTask().start(this);
	}
	
	public void showRefreshButton(boolean isShow)
	{
		// refresh button
		getFramework().getTitleBar().showRefresh(isShow);

		// refrash button show
		_canRefresh = isShow;
	}

	/*
	 * ----------------------------------------------------------------------------------------
	 * dtsOnAsyncTaskBegin
	 * ----------------------------------------------------------------------------------------
	 */
	public void dtsOnAsyncTaskBegin(Object[] param)
	{
		// Refresh is disabled so a second fetch cannot start while this one runs; it comes back at
		// the end of dtsOnAsyncTaskEnd's thread.
		showRefreshButton(false);
		
		_addItemPos = 0;
		_newItems = new ArrayList<DtsRssItem>();
	}
	
	/**
	 * 추가된 데이터에 대한 thumbnail 다운로드
	 */
	public void thumbnailDownload()
	{
      	for (int t = 0, sz = _newItems.size() ; t < sz ; ++t)
      	{
      		DtsRssItem item = _newItems.get(t);
      		
			if (item.hasImageUrl())
			{
				// A null result clears the URL, which makes transactionUpdateToDatabase clear it
				// in the database as well.
				Bitmap image = DtsImageThumbnail.downloadLimit(item.getImageUrl(), 80, 60, 2500);

				// image error
				if (image == null)
				{
					item.setImageUrl("");
				}
				else
				{
					// set image
					item.setImage(image);
				}
				
	      		// list item change
	      		getWindow().getDecorView().post(new Runnable()
	      		{
	      			public void run()
	      			{
						// list change
						refreshItemData();
	      			}
	      		});
			}
      	}
	}
	
	/**
	 * async 종료 함수
	 */
	public void dtsOnAsyncTaskEnd(boolean isSuccess, Object[] param)
	{
		// set timestamp
		setUpdateDate(getCurrentDate());

		// last update visible
		showLastUpdate(true);
		
		// list change
		refreshItemData();

        // new thread
        new Thread(new Runnable()
        {
			// The order matters: the insert assigns the RSSIndex values that the later thumbnail
			// update needs.
			public void run() 
			{
				// db update
				transactionInsert();
				
				// fetch image
				thumbnailDownload();

				// db update
				transactionUpdate();

				// last update
				updateLastUpdate();
				
				// refresh button
				getWindow().getDecorView().post(new Runnable()
				{
					public void run()
					{
						showRefreshButton(true);					
					}
				});
			}
        }).start();
	}
	
	/*
	 * ----------------------------------------------------------------------------------------
	 * 읽어 온 Rss Item을 목록에 추가
	 * ----------------------------------------------------------------------------------------
	 */
	public void dtsOnAsyncTaskUpdateUI(int current, int total, Object value)
	{
		// rss
		DtsRssItem item = (DtsRssItem) value;
		
		/// display index
		addListItem(item, _addItemPos++);

		_newItems.add(item);
	}
	
	/**
	 * With no URL it shows the no-data alert and reports failure; otherwise the result comes from
	 * the RSS reader.
	 */
	public boolean dtsOnAsyncTask(DtsAsyncTask task, Object[] param)
	{
		// rss url
		String url = getRssUrl();

		DtsLog.i("DtsRssView url", url);
		
		// have url
		if (url == null || url.length() == 0)
		{
			// pop up empty message
			popupThereIsNoData();
			
			return false;
		}
		
		// start reading
		return getRssReader().process(url);
	}
	
	/**
	 * 데이터가 없다고 Alert 보여준다
	 */
	private void popupThereIsNoData()
	{
		Intent intent = new Intent(this, DtsAlertActivity.class);
		
		// Sends resource ids, not text, to the alert activity.
		intent.putExtra("message", R.string.language_alert_no_data);
		intent.putExtra("image", R.drawable.warn);
		
		startActivity(intent);
	}
}
