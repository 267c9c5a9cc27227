/*
 * Builds a grid of thumbnails, four cells per row, for the image feed at the current tab's
 * address. A DtsAsyncTask runs DtsImageReader, and each item it reports through
 * dtsOnAsyncTaskUpdateUI becomes a square cell that is appended to the grid and queued. When the
 * task ends, the queue fetches each thumbnail in turn and puts the bitmap on its cell. Tapping a
 * cell hands the whole list and the tapped index to DtsImageContentActivity through that class's
 * static fields.
 */
package com.galsalor.app_kr_507.ImageView;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsImageThumbnail;
import com.galsalor.app_kr_507.Utils.DtsProcessQueue;
import com.galsalor.app_kr_507.Utils.DtsRoundImageView;

import java.util.ArrayList;

public class DtsImageActivity extends DtsActivity implements DtsAsyncTask.IProcess {
	public final static String LIST_IDX = "listIdx";
	public final static String LIST_ITEM = "listItem";
	public final static String LIST_ITEMS = "listItems";

	/**
	 * Number of columns: it sets both when a new row starts and how wide each cell is.
	 */
	private static int COL_SIZE = 4;
	private LinearLayout _grid = null;
	/**
	 * The row currently being filled; a new one replaces it every COL_SIZE items.
	 */
	private LinearLayout _row = null;
	private DtsProcessQueue _queue = null;
	private ArrayList<DtsImageItem> _items = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dts_image_view);


		// 이미지 레이아웃
		_grid = (LinearLayout) findViewById(R.id.dts_image_view_wrapper);

		// 썸네일이미지 다운로드 처리
		_items = new ArrayList<DtsImageItem>();
		// dtsProcess stores the downloaded thumbnail in the item held in the view's tag;
		// dtsProcessAfter then sets that bitmap on the same view.
		_queue = new DtsProcessQueue(new DtsProcessQueue.IProcess() {
			@Override
			public void dtsProcessBefore(Object object) {
			}
			@Override
			public void dtsProcess(Object object) {
				DtsImageItem item = (DtsImageItem) ((DtsRoundImageView)object).getTag();
				item._imgThumb = new DtsImageThumbnail().downImage(item._urlThumb);
			}
			@Override
			public void dtsProcessAfter(Object object) {
				DtsRoundImageView view = (DtsRoundImageView)object;
				view.setImageBitmap(((DtsImageItem)view.getTag())._imgThumb);
			}
		});
		getAsyncTask().start(this);
	}

	public ArrayList<DtsImageItem> getItems(){
		return _items;
	}
	
	/**
	 * Reads TabAddress from the tab row matching the current tab index and returns the first row's
	 * value.
	 */
	public String getImageUrl(){
		String url = "";
		String tabIdx = String.valueOf(this.getTabIdx());
		Cursor cursor = DtsApp.getApp(this).getResourceMgr().getDatabase().rawQuery("select TabAddress from tab where tabIdx=?", new String[] { tabIdx });
		cursor.moveToFirst();
		int i_url = cursor.getColumnIndex("TabAddress");
		url = cursor.getString(i_url);
		cursor.close();
		
		return url;
	}

	public int getPixelOfSize(){
		// Side of a square cell: the screen width divided by the column count, minus a margin on
		// each side. For example, a 720 px width gives 180; if the margin is 10 px, the cell is
		// 160.
		int pixel = getResources().getDisplayMetrics().widthPixels / COL_SIZE;
		return pixel - getPixelOfMargin() * 2;
	}
	
	public int getPixelOfMargin(){
		return Math.round(DtsApp.pixel(this, 5));
	}

	@Override
	public void dtsOnAsyncTaskBegin(Object[] objs) {
	}

	@Override
	public void dtsOnAsyncTaskUpdateUI(int progress, int size, Object object) {
		// Checked before the item is added to _items, so items 0, 4, 8… each start a new row.
		// Moving _items.add above this check would shift every row break by one.
		if(_items.size() % COL_SIZE == 0){
			_row = new LinearLayout(this);
			_row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			_row.setOrientation(LinearLayout.HORIZONTAL);
			_grid.addView(_row);
		}
		
		DtsImageItem item = (DtsImageItem)object;

        DtsRoundImageView view = new DtsRoundImageView(this);
        view.setTag(item);
        
        int margin 	= getPixelOfMargin();
        int cellSize 	= getPixelOfSize();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellSize, cellSize);
		lp.setMargins(margin, margin, margin, margin);
		
		view.setLayoutParams(lp);
		_row.addView(view);
		// The view is only queued here; no downloads run until dtsOnAsyncTaskEnd starts the queue.
		_queue.addLast(view);
				
		_items.add(item);
		
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is found from the tag at click time, so the index always matches
				// _items.
				onClickImage(_items.indexOf(view.getTag()));
			}
        });
		// Dims a cell to half alpha while it is pressed and restores it on release or cancel.
		// Returning false lets the click listener still fire.
		view.setOnTouchListener(new View.OnTouchListener() {            
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView)v;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						view.setAlpha(128);
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP: {
						view.setAlpha(255);
						break;
					}
				}
				return false;
			}
		});
	}
	
	protected void onClickImage(int idx){
		Intent intent = new Intent(this, DtsImageContentActivity.class);
		// The list goes through static fields rather than intent extras and must be set before
		// startActivity, because the content screen reads it in onCreate.
		DtsImageContentActivity._items = _items;
		DtsImageContentActivity._selectedItemIdx = idx;
        startActivity(intent);
	}

	@Override
	public void dtsOnAsyncTaskEnd(boolean isSuccess, Object[] objs) {
		_queue.start();
	}

	@Override
	public boolean dtsOnAsyncTask(DtsAsyncTask dtsAsyncTask, Object[] objs) {
		// DtsImageReader receives this activity and the tab's address; its boolean result becomes
		// the task's success flag.
		return new DtsImageReader(this).process(getImageUrl());
	}
}
