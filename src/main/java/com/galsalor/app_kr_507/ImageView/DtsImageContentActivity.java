/*
 * Shows a single image large, with a Gallery strip of thumbnails for picking another. The list and
 * the starting index come from static fields that DtsImageActivity sets before launching.
 * Selecting a gallery entry records its index and passes the item to DtsImageSwitcher. The menu
 * key opens DtsImageContentMenu with the selected item attached as a parcel.
 */
package com.galsalor.app_kr_507.ImageView;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Theme.DtsThemeBar;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsRoundImageView;

import java.util.ArrayList;

public class DtsImageContentActivity extends DtsActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Shared with DtsImageActivity and assigned there before launch; every method here assumes it
	 * is non-null.
	 */
	public static ArrayList<DtsImageItem> _items = null;
	public static int _selectedItemIdx = 0;
	
	private Gallery _gallery = null;
	private DtsImageSwitcher _switcher = null;
	
	public ArrayList<DtsImageItem> getItems(){
		return _items;
	}
	
	public DtsImageItem getSelectedItem(){
		// Depends on _selectedItemIdx being within the list; showImageContent keeps it in sync
		// with the gallery.
		return _items.get(_selectedItemIdx);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Intent intent = new Intent(this, DtsImageContentMenu.class);
		// Parcels the selected item, including its bitmaps, since writeToParcel writes both of
		// them.
		intent.putExtra(DtsImageActivity.LIST_ITEM, getSelectedItem());
		startActivity(intent);
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dts_image_view_content);
		
		((DtsThemeBar)findViewById(R.id.dts_image_view_content_titlebar)).setDefalutTheme(true);

		_switcher = (DtsImageSwitcher)findViewById(R.id.dts_image_view_content_switcher);
		
		_gallery  = (Gallery)findViewById(R.id.dts_image_view_content_gallery);
		_gallery.setOnItemSelectedListener(this);
		_gallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return _items.size();
			}
			@Override
			public Object getItem(int position) {
				// The position serves as both item and id; the real data is read from _items in
				// getView.
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
                DtsRoundImageView image = new DtsRoundImageView(DtsImageContentActivity.this);
                image.setImageBitmap(_items.get(position)._imgThumb);
                image.setAdjustViewBounds(true);

                // Each thumbnail is stretched with FIT_XY into a square of 50 units, converted by
                // DtsApp.pixel.
                int size = Math.round(DtsApp.pixel(image.getContext(), 50));
                Gallery.LayoutParams lp = new Gallery.LayoutParams(size, size);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setLayoutParams(lp);
                
                return image;
			}
		});
		// Starts the strip at the image that was tapped in the grid.
		_gallery.setSelection(_selectedItemIdx);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		showImageContent(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	public void showImageContent(int position){
		// Recorded so the menu's getSelectedItem refers to the image currently on screen.
		_selectedItemIdx = position;
		_switcher.selectView(_items.get(position));
	}
	
	public int getSelectedItemIdx(){
		return _selectedItemIdx;
	}
}
