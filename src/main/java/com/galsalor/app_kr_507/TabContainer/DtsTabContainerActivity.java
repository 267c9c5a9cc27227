/*
 * Builds the list of child tabs under the current tab from the TAB table, and opens the chosen one
 * inside the tab framework. onCreate runs the base setup and then loadInformation, which reads the
 * rows whose TabParentIdx equals getTabIdx(), in taborder order, and appends one item per row. The
 * list base asks dtsGetListItemView for each row's view, and dtsClickListItem starts the intent
 * stored in the clicked item.
 */
package com.galsalor.app_kr_507.TabContainer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.ListView.DtsListActivity;
import com.galsalor.app_kr_507.R;

public class DtsTabContainerActivity extends DtsListActivity<DtsTabContainerItem> {

	protected void loadInformation() {
		// The index is turned into a string because rawQuery binds every selection argument as
		// text.
		String tabIdx = String.valueOf(getTabIdx());

		DtsApplication app = (DtsApplication)getApplication();
		SQLiteDatabase db = app.getResourceMgr().getDatabase();

		String sql = "select * from TAB where TabParentIdx=? order by taborder asc";
		String[] params = { tabIdx };
		Cursor cursor = db.rawQuery(sql, params);
		while(cursor.moveToNext()) {
			int idx = cursor.getInt(cursor.getColumnIndex("TabIdx"));
			int type = cursor.getInt(cursor.getColumnIndex("TabType"));
			String title = cursor.getString(cursor.getColumnIndex("TabTitle"));
			// This column holds image bytes rather than a name; they are decoded into a Bitmap
			// below.
			byte[] iconBuf = cursor.getBlob(cursor.getColumnIndex("TabIconName"));

			DtsTabContainerItem item = new DtsTabContainerItem();
			item._idx = idx;
			item._icon = BitmapFactory.decodeByteArray(iconBuf, 0, iconBuf.length);
			// The intent is built once here from the row's type and index, so a click only has to
			// start it.
			item._it = app.getFramework().getIntentByTabType(type, idx);
			item._name = title;

			addListItemToLast(item);
		}
		cursor.close();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadInformation();
	}

	@Override
	public void dtsClickListItem(int position) {
		DtsTabContainerItem item = getListItem(position);
		getFramework().startActivityInTab(item._it);
	}

	@Override
	public void dtsComposeListHeadTail() {
	}

	@Override
	public View dtsGetListItemView(View convertView, int position) {
		LayoutInflater inflater = getLayoutInflater();

		// A new view is inflated for every row; convertView is not reused.
		View itemView = inflater.inflate(R.layout.dts_tab_container_list_view, null);

		TextView text = (TextView)itemView.findViewById(R.id.dts_tab_container_list_view_title);

		ImageView image = (ImageView)itemView.findViewById(R.id.dts_tab_container_list_view_image);

		itemView.setBackgroundColor(Color.WHITE);


		DtsTabContainerItem item = getListItem(position);

		text.setText(item._name);
		text.setTextColor(Color.BLACK);

		image.setImageBitmap(item._icon);
		return itemView;
	}
}
