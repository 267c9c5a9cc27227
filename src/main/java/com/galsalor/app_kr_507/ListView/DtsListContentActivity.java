/*
 * Shows one item at a time from a list handed over by DtsListActivity.startContentActivity, using
 * the item list and starting index read from the Intent. onCreate inserts the subclass content
 * view, wires the navigation bar buttons (menu, favorite, previous, next), then displays the
 * starting item. applyContent is the single route for changing items: it stores the index, updates
 * the page counter and button states, and then calls the subclass's dtsApplyContent.
 */
package com.galsalor.app_kr_507.ListView;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.R;

import java.util.ArrayList;

public abstract class DtsListContentActivity<Item extends Parcelable> extends DtsActivity {

	private ArrayList<Item> _items;
	private int _currentItemIdx;
	
	private ImageView _prev;
	private ImageView _next;


	/**
	 * Returning false keeps the options menu from showing; the menu key only triggers
	 * startMenuActivity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		startMenuActivity();
		return false;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dts_list_content);
		
		// Must run first, because applyContent and the navigation bar read _items and
		// _currentItemIdx.
		bindListItem();
		LinearLayout contentArea = (LinearLayout) findViewById(R.id.dts_list_content_area);
		contentArea.addView(dtsGetContentLayout(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		// The buttons must be looked up before applyContent, because refreshNavigation enables or
		// dims _prev and _next.
		composeNavigationbar();
		dtsComposeLayout();
		applyContent(getCurrentItemIdx());
	}
	
	public abstract View dtsGetContentLayout();
	public abstract void dtsComposeLayout();
	public abstract void dtsApplyContent(int currentIdx);
	public void startMenuActivity() {};
	public void onAddFavorite() {};
	
	public int getCurrentItemIdx() {
		return _currentItemIdx;
	}
	
	public ArrayList<Item> getItems() {
		return _items;
	}
	
	private void bindListItem() {
		// A missing index falls back to the first item.
		_currentItemIdx = getIntent().getIntExtra(DtsListActivity.LIST_IDX, 0);
		_items = getIntent().getParcelableArrayListExtra(DtsListActivity.LIST_ITEMS);
	}

	public void applyContent(int currentIdx) {
		// The index is stored before dtsApplyContent runs, so getCurrentItem inside that hook
		// returns the new item.
		_currentItemIdx = currentIdx;
		refreshNavigation(currentIdx);
		dtsApplyContent(currentIdx);
	}
	
	public Item getCurrentItem() {
		return _items.get(getCurrentItemIdx());
	}
	
	private void composeNavigationbar() {
		ImageView imageView = (ImageView) findViewById(R.id.dts_navigation_bar_action);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMenuActivity();
			}
		});
		
		imageView = (ImageView) findViewById(R.id.dts_navigation_bar_favorite);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddFavorite();
			}
		});
		
		_prev = (ImageView) findViewById(R.id.dts_navigation_bar_prev);
		_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrevContent();
			}
		});
		
		_next = (ImageView) findViewById(R.id.dts_navigation_bar_next);
		_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextContent();
			}
		});
	}
	
	public boolean isExistPrevContent(int currentIdx) {
		// At index 0 this is false. Otherwise a null neighbour also counts as absent.
		if(currentIdx - 1 < 0) return false;
		
		return (_items.get(currentIdx - 1) != null);
	}
	
	public boolean isExistNextContent(int currentIdx) {
		if(currentIdx + 1 >= _items.size()) return false;
		
		return (_items.get(currentIdx + 1) != null);
	}
	
	public void refreshNavigation(int currentIdx) {
		TextView pageTxt = (TextView) findViewById(R.id.dts_navigation_bar_page);
		
		int size = _items.size();
		// One-based page text: index 2 of 5 items shows "3/5".
		String page = String.format("%d/%d", currentIdx + 1, size);
		pageTxt.setText(page);
		
		//이전
		if(isExistPrevContent(currentIdx)) {
			_prev.setEnabled(true);
			_prev.setAlpha(255);
		} else {
			_prev.setEnabled(false);
			// An alpha of 51 out of 255 dims the button to about 20% opacity.
			_prev.setAlpha(51);
		}
		
		//다음
		if(isExistNextContent(currentIdx)) {
			_next.setEnabled(true);
			_next.setAlpha(255);
		} else {
			_next.setEnabled(false);
			_next.setAlpha(51);
		}
	}
	
	public void showNextContent() {
		// There is no bounds check here. A disabled view does not deliver clicks, so
		// refreshNavigation keeps the buttons from stepping past either end.
		applyContent(_currentItemIdx + 1);
	}
	
	public void showPrevContent() {
		applyContent(_currentItemIdx - 1);
	}
}
