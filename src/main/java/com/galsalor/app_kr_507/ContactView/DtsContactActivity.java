/*
 * Lists one level of contact entries for the current tab from the Contact table and reacts to taps
 * by type. loadItemFromDatabase turns each row under the conParentIdx extra into a DtsContactItem,
 * in ConOrder order. dtsGetListItemView picks a layout from the item's type. dtsClickListItem
 * dials, mails or opens a site; for a group it starts another instance of this screen in the tab,
 * with the group's index as the new parent, so groups nest to any depth.
 */
package com.galsalor.app_kr_507.ContactView;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.ListView.DtsListActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsFormat;
import com.galsalor.app_kr_507.Utils.DtsOpenIntent;

public class DtsContactActivity extends DtsListActivity<DtsContactItem> {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadItemFromDatabase();
	}
	
	public void loadItemFromDatabase() {
		// A missing conParentIdx extra reads as 0, so the first screen shows the tab's rows whose
		// ConParentIdx is 0.
		Cursor cursor = getDatabase().rawQuery("select * from Contact where TabIdx=? and ConParentIdx=? order by ConOrder asc",
			new String[] {
				String.valueOf(getTabIdx()),
				String.valueOf(getIntent().getIntExtra("conParentIdx", 0))
		  	}
		);
		
		while(cursor.moveToNext()) {
			DtsContactItem item = new DtsContactItem();
			
			item._idx = cursor.getInt(cursor.getColumnIndex("ConIdx"));
			item._title = cursor.getString(cursor.getColumnIndex("ConTitle"));
			item._subTitle = cursor.getString(cursor.getColumnIndex("ConSubTitle"));
			item._data = cursor.getString(cursor.getColumnIndex("ConData"));
			item._type = cursor.getInt(cursor.getColumnIndex("ConType"));
			item._parentIdx = cursor.getInt(cursor.getColumnIndex("ConParentIdx"));
			
			addListItemToLast(item);
		}
		
		cursor.close();
	}
	
	@Override
	public Drawable getBackgroundDrawable(int position) {
		// Every row gets the same white to light grey vertical gradient, because position is not
		// used.
		int[] colors = { 0xffffffff, 0xffe9e9e9 };	
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gradient.setShape(GradientDrawable.RECTANGLE);
		
		return gradient;
	}
	
	/**
	 * These values match the ConType column. A row of any other type keeps the view that was
	 * passed in and does nothing when tapped.
	 */
	private class ContactType {
		public static final int GROUP = 0;
		public static final int PHONE = 1;
		public static final int MAIL = 2;
		public static final int SITE = 3;
	};
	
	@Override
	public View dtsGetListItemView(View convertView, int position) {
		DtsContactItem item = getListItem(position);
		
		// A new view is inflated on every call, so convertView is never reused for the four known
		// types.
		switch(item._type) {
			case ContactType.GROUP: {
				convertView = getLayoutInflater().inflate(R.layout.dts_contact_list_group, null);
				TextView textTitle = (TextView)convertView.findViewById(R.id.dts_contact_list_group_text);
				textTitle.setText(item._title);
			} break;
			case ContactType.PHONE: {
				convertView = getLayoutInflater().inflate(R.layout.dts_contact_list_phone, null);
				TextView textTitle = (TextView)convertView.findViewById(R.id.dts_contact_list_phone_title);
				TextView textNumber = (TextView)convertView.findViewById(R.id.dts_contact_list_phone_number);
				TextView textDesc = (TextView)convertView.findViewById(R.id.dts_contact_list_phone_desc);
				
				textTitle.setText(item._title);
				// Only the displayed number is formatted; a tap dials the raw _data.
				textNumber.setText((new DtsFormat(this)).parseForPhone(item._data));
				textDesc.setText(item._subTitle);
			} break;
			case ContactType.MAIL: {
				convertView = getLayoutInflater().inflate(R.layout.dts_contact_list_mail, null);
				TextView textTitle = (TextView)convertView.findViewById(R.id.dts_contact_list_mail_title);
				TextView textAddress = (TextView)convertView.findViewById(R.id.dts_contact_list_mail_address);
				TextView textDesc = (TextView)convertView.findViewById(R.id.dts_contact_list_mail_desc);
				
				textTitle.setText(item._title);
				textAddress.setText(item._data);
				textDesc.setText(item._subTitle);
			} break;
			case ContactType.SITE: {
				convertView = getLayoutInflater().inflate(R.layout.dts_contact_list_site, null);
				TextView textTitle = (TextView)convertView.findViewById(R.id.dts_contact_list_site_title);
				TextView textUrl = (TextView)convertView.findViewById(R.id.dts_contact_list_site_url);
				TextView textDesc = (TextView)convertView.findViewById(R.id.dts_contact_list_site_desc);
				
				textTitle.setText(item._title);
				textUrl.setText(item._data);
				textDesc.setText(item._subTitle);
			} break;
		}
		
		return convertView;
	}
	
	private void startGroup(DtsContactItem item) {
		int conIdx = item._idx;
		Intent intent = this.getFramework().getIntentByTabType(DtsFramework.TabType.CONTACT_VIEW, getTabIdx());
		// For example, group 12 gets the tag name Contact12, and the new screen shows rows whose
		// ConParentIdx is 12.
		intent.putExtra("tagName", "Contact"+String.valueOf(conIdx));
		intent.putExtra("conParentIdx", conIdx);
		getFramework().startActivityInTab(intent);
	}
	
	@Override
	public void dtsClickListItem(int position) {
		DtsContactItem item = getListItem(position);
		
		switch(item._type) {
			case ContactType.GROUP: {
				startGroup(item);
			} break;
			case ContactType.PHONE: {
				DtsOpenIntent.openDial(this, item._data);
			} break;
			case ContactType.MAIL: {
				// The address is passed first, followed by two empty strings.
				DtsOpenIntent.openEmail(this, item._data, "", "");
			} break;
			case ContactType.SITE: {
				DtsOpenIntent.openWeb(this, item._data);
			} break;
		}
	}

	@Override
	public void dtsComposeListHeadTail() {}
}
