/*
 * Builds a scrolling list screen from a layout with a head area, a list body and a tail area. The
 * ListView's adapter hands each call back to this activity. Items live in an in-memory list, and
 * subclasses supply the head and tail content, the row views and the click handling. Each row gets
 * click, focus and touch listeners that share _hasFoucsView and swap its background between a blue
 * focus gradient and a per-position normal drawable. startContentActivity packs a list and an
 * index into an Intent and opens it in a tab through the framework.
 */
package com.galsalor.app_kr_507.ListView;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;

import java.util.ArrayList;

public abstract class DtsListActivity<Item extends Parcelable> extends DtsActivity {

	public static final String LIST_ITEMS = "Items";
	public static final String LIST_IDX   = "ListIdx";
	
	/**
	 * Backing store for the adapter. It is created in onCreate after dtsComposeListHeadTail runs,
	 * so that hook must not add items. Adding items does not notify the list, so callers follow
	 * adds with refreshItemData.
	 */
	private ArrayList<Item> _items;
	/**
	 * Blue gradient used by every row while it is pressed, clicked or focused.
	 */
	private GradientDrawable _dgFocus;
	
	private ListView _body;
	private LinearLayout _head;
	private LinearLayout _tail;
	private BaseAdapter _adapter;

	/**
	 * Position of the row last clicked, read from that row's view tag; it starts at 0.
	 */
	private int _currentItemIdx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dts_list_view);
		
		_dgFocus = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffA5C3E9, 0xff548DD4 });
		_dgFocus.setShape(GradientDrawable.RECTANGLE);
		
		_head = (LinearLayout) findViewById(R.id.dts_list_head);
		_body = (ListView) findViewById(R.id.dts_list_body);
		_tail = (LinearLayout) findViewById(R.id.dts_list_tail);
		
		// Runs before _items and the adapter exist.
		dtsComposeListHeadTail();
		
		_items = new ArrayList<Item>();
		_body.setAdapter(_adapter = 
				new BaseAdapter() {
					@Override
					public int getCount() {
						return getListItemCount();
					}
					
					@Override
					public Object getItem(int position) {
						return getListItem(position);
					}
					
					@Override
					public long getItemId(int position) {
						// Row ids are just positions, so a row's id changes when an item is
						// inserted before it.
						return position;
					}
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						return getListItemView(convertView, position);
					}
				});
	}
	
	/**
	 * Normal row background, which subclasses can override per position. The default ignores the
	 * position and returns a new white-to-light-grey gradient on each call, so no two rows share a
	 * drawable instance.
	 */
	public Drawable getBackgroundDrawable(int position) {
		GradientDrawable draw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffFFFFFF, 0xfff5f5f5 });
		draw.setShape(GradientDrawable.RECTANGLE);
		
		return draw;
	}
	
	private View.OnClickListener _clickListener = 
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the row and paints the focus gradient. After 100 ms it restores the
					// normal background, but only if nothing cleared the mark in the meantime,
					// which gives a brief flash before the subclass reacts.
					_hasFoucsView = v;
					_currentItemIdx = (Integer)v.getTag();
					v.setBackgroundDrawable(_dgFocus);
					
					//리스트 아이템 클릭시 focus 유지를 위한..
					v.postDelayed(new Runnable() {
						public void run() {
							if(_hasFoucsView != null) {
								_hasFoucsView.setBackgroundDrawable(getBackgroundDrawable(_currentItemIdx));
								_hasFoucsView = null;
							}
						}
					}, 100);
					
					dtsClickListItem(_currentItemIdx);
				}
			};
			
	private View.OnFocusChangeListener _focusListener = 
			new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						v.setBackgroundDrawable(_dgFocus);
					} else {
						int pos = (Integer)v.getTag();
						
						v.setBackgroundDrawable(getBackgroundDrawable(pos));
					}
				}
			};
			
	/**
	 * Row whose highlight is pending or shown. Touch UP or CANCEL, and the click's delayed
	 * runnable, set it back to null.
	 */
	private View _hasFoucsView;
	
	private View.OnTouchListener _touchListener = 
			new View.OnTouchListener() {	
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The highlight waits 100 ms. If the touch turns into a scroll and is
						// cancelled before then, _hasFoucsView is cleared and the runnable paints
						// nothing.
						_hasFoucsView = view;
						
						view.postDelayed(new Runnable() {
							public void run() {
								if(_hasFoucsView != null)
									_hasFoucsView.setBackgroundDrawable(_dgFocus);
							}
						}, 100);
						
						break;
			        case MotionEvent.ACTION_UP :
			        case MotionEvent.ACTION_CANCEL:
			        	// Restores the row's own background, using the position kept in its tag.
			        	int pos = (Integer)view.getTag();
			        	view.setBackgroundDrawable(getBackgroundDrawable(pos));
			        	
			        	 _hasFoucsView = null;
			        	break;
					}
					
					return false; //반드시 false를 리턴해줘야 한다. 아니면 클릭 이벤트 실행안됨^^
				}
			};
	
	/**
	 * The adapter calls this for every row. Listeners, tag and background are set each time
	 * because a recycled convertView may come from another position.
	 */
	public final View getListItemView(View convertView, int position) {
		View v = dtsGetListItemView(convertView, position);
		
		v.setOnClickListener(_clickListener);
		v.setOnFocusChangeListener(_focusListener);
		v.setOnTouchListener(_touchListener);
		// The listeners recover the row index from this tag.
		v.setTag(position);
		
		// Minimum height of 45, passed through DtsApp.pixel and rounded to whole pixels.
		v.setMinimumHeight(Math.round(DtsApp.pixel(this, 45)));
		v.setBackgroundDrawable(getBackgroundDrawable(position));
		
		return v;
	}
	
	public void refreshItemData() {
		_adapter.notifyDataSetChanged();
	}
	
	public int getCurrentItemIdx() {
		return _currentItemIdx;
	}
	
	public ListView getListView() {
		return _body;
	}
	
	public void clearListItems() {
		_items.clear();
		refreshItemData();
	}
	
	public int getListItemCount() {
		return _items.size();
	}
	
	public LinearLayout getHeadView() { return _head; }
	public LinearLayout getTailView() { return _tail; }
	
	public void addListItem(Item item, int index) {
		_items.add(index, item);
	}
	
	public void addListItemToFirst(Item item) {
		addListItem(item, 0);
	}
	
	public void addListItemToLast(Item item) {
		addListItem(item, _items.size());
	}
	
	public ArrayList<Item> getListItems() {
		return _items;
	}
	
	public Item getListItem(int position) {
		// Out-of-range positions give null instead of throwing: with 3 items, both -1 and 3 return
		// null.
		return (position > -1 && position < _items.size()) ? _items.get(position) : null;
	}
	
	public abstract void dtsComposeListHeadTail();
	public abstract View dtsGetListItemView(View convertView, int position);
	public abstract void dtsClickListItem(int position);
	
	public void startContentActivity(Intent intent, ArrayList<Item> items, int position) {
		// The list and the chosen index go under LIST_ITEMS and LIST_IDX, which
		// DtsListContentActivity reads back.
		intent.putParcelableArrayListExtra(LIST_ITEMS, items);
		intent.putExtra(LIST_IDX, position);
		// Holds the current time in milliseconds as text, so each launch gets a different tagName
		// value.
		intent.putExtra("tagName", String.valueOf(System.currentTimeMillis()));
		getFramework().startActivityInTab(intent);
	}
	
	public void startContentActivity(Intent intent, Item item) {
		// Single-item form: the item is wrapped in a one-element list and opened at index 0.
		ArrayList<Item> items = new ArrayList<Item>();
		items.add(item);
		
		startContentActivity(intent, items, 0);
	}
}
