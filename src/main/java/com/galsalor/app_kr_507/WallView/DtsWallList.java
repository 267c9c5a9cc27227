/*
 * Loads a wall page from the service and lists it through DtsAsyncTask: onCreate starts the task,
 * dtsOnAsyncTaskBegin clears the list, and dtsOnAsyncTask parses the XML and hands each finished
 * item to dtsOnAsyncTaskUpdateUI, which appends it and refreshes. The write button opens an
 * account dialog; an account not yet signed in goes through sign-in first, and its result in
 * onActivityResult continues to DtsWallWrite, whose success reloads the list. Posts and comments
 * differ only by the wallIdx extra, which picks the URL, the row layout and the head view.
 */
package com.galsalor.app_kr_507.WallView;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.ListView.DtsListActivity;
import com.galsalor.app_kr_507.OAuth.DtsOAuthFacebook;
import com.galsalor.app_kr_507.OAuth.DtsOAuthTwitter;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsFormat;
import com.galsalor.app_kr_507.Utils.DtsHttpDownload;
import com.galsalor.app_kr_507.Utils.DtsRoundImageView;
import com.galsalor.app_kr_507.Utils.DtsXmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * The wall of a tab (groupIdx is the tab's idx) from the service. Started with a wallIdx extra it
 * shows that post at its head and the post's comments as rows. Each item is a Bundle of the
 * service's fields.
 */
public class DtsWallList extends DtsListActivity<Bundle> implements DtsAsyncTask.IProcess {

	/**
	 * Request codes told apart in onActivityResult.
	 */
	private static final int REQ_TWITTER = 1;
	private static final int REQ_FACEBOOK = 2;
	private static final int REQ_WRITE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAsyncTask().start(this);
	}

	public int getWallIdx() {
		// -1 means the wall's posts; any other value the comments of that post.
		return getIntent().getIntExtra("wallIdx", -1);
	}

	public boolean isComments() {
		return getWallIdx() > -1;
	}

	@Override
	public void dtsComposeListHeadTail() {
		if (isComments()) {
			// In comments mode the post from the wallItem extra is bound at the head, with its
			// wallText, above the comment rows.
			View head = getLayoutInflater().inflate(R.layout.dts_wall_detail_head_view, null);
			bindRow(head, getIntent().getBundleExtra("wallItem"), R.id.dts_wall_detail_head_view_photo,
					R.id.dts_wall_detail_head_view_name, R.id.dts_wall_detail_head_view_date,
					R.id.dts_wall_detail_head_view_content, "wallText");
			getHeadView().addView(head);
		}

		ImageView write = new ImageView(this);
		// The click is the same in both modes; only the icon differs.
		write.setImageResource(isComments() ? R.drawable.wall_plus : R.drawable.wall);
		write.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAccounts();
			}
		});
		getHeadView().addView(write);
	}

	public String getWallUrl() {
		DtsSetting setting = getSetting();
		String url = setting.getServiceDomain() + "/api/wall/";
		url += isComments() ? "wallcommentlist" : "walllist";
		url += "?appIdx=" + setting.getAppIdx() + "&apikey=" + setting.getApiKey();
		// For wallIdx 12 the address is ".../wallcommentlist?appIdx=..&apikey=..&wallIdx=12"; for
		// posts it is ".../walllist?...&groupidx=" followed by the tab's idx.
		url += isComments() ? "&wallIdx=" + getWallIdx() : "&groupidx=" + getTabIdx();
		return url;
	}

	public void dtsOnAsyncTaskBegin(Object[] params) {
		clearListItems();
	}

	/**
	 * Reads each wall or comment element into a Bundle and downloads its author's picture once.
	 */
	public boolean dtsOnAsyncTask(DtsAsyncTask task, Object[] params) {
		DtsXmlParser parser = new DtsXmlParser(getWallUrl());
		// A failed download ends the task with false; dtsOnAsyncTaskEnd still refreshes.
		if (parser.load(task) == false)
			return false;

		try {
			XmlPullParser xpp = parser.getXmlPullParser();
			Bundle item = null;
			// A wall or comment start tag opens a new Bundle; each other start tag inside one
			// becomes a string field named after the tag. Tags outside an item are ignored.
			for (int type = xpp.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xpp.next()) {
				if (type == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if (name.equals("wall") || name.equals("comment")) {
						item = new Bundle();
					} else if (item != null) {
						// nextText needs a text-only element; a nested element throws, which stops
						// parsing at the catch below.
						item.putString(name, xpp.nextText());
					}
				} else if (type == XmlPullParser.END_TAG && item != null
						&& (xpp.getName().equals("wall") || xpp.getName().equals("comment"))) {
					// At an item's end tag the author picture is fetched on this background task
					// once per URL, before the item is handed on, so rows find it in
					// DtsWallImageMap when drawn.
					String picture = item.getString("authorPicture");
					if (!DtsWallImageMap.hasImage(picture)) {
						DtsWallImageMap.putImage(picture, DtsHttpDownload.downloadImage(picture));
					}
					// The Bundle travels as param to dtsOnAsyncTaskUpdateUI.
					task.updateUI(0, 0, item);
					item = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void dtsOnAsyncTaskUpdateUI(int pos, int max, Object param) {
		addListItemToLast((Bundle) param);
		refreshItemData();
	}

	public void dtsOnAsyncTaskEnd(boolean ret, Object[] params) {
		refreshItemData();
	}

	/**
	 * Fills one row or the head from an item; textKey picks wallText or commentText, the picture
	 * comes from DtsWallImageMap and regDate is formatted by DtsFormat.
	 */
	private void bindRow(View row, Bundle item, int photo, int name, int date, int content, String textKey) {
		((DtsRoundImageView) row.findViewById(photo)).setImageBitmap(DtsWallImageMap.getImage(item.getString("authorPicture")));
		((TextView) row.findViewById(name)).setText(item.getString("authorName"));
		((TextView) row.findViewById(date)).setText(new DtsFormat(this).parseForDate(item.getString("regDate")));
		((TextView) row.findViewById(content)).setText(item.getString(textKey));
	}

	@Override
	public View dtsGetListItemView(View convertView, int position) {
		Bundle item = getListItem(position);
		View row;
		// Comment rows show commentText; post rows show wallText and also commentCount.
		if (isComments()) {
			row = getLayoutInflater().inflate(R.layout.dts_wall_detail_comment_view, null);
			bindRow(row, item, R.id.dts_wall_detail_comment_view_photo, R.id.dts_wall_detail_comment_view_name,
					R.id.dts_wall_detail_comment_view_date, R.id.dts_wall_detail_comment_view_content, "commentText");
		} else {
			row = getLayoutInflater().inflate(R.layout.dts_wall_list_view, null);
			bindRow(row, item, R.id.dts_wall_list_photo, R.id.dts_wall_list_name, R.id.dts_wall_list_date,
					R.id.dts_wall_list_content, "wallText");
			((TextView) row.findViewById(R.id.dts_wall_list_comment_count)).setText(item.getString("commentCount"));
		}
		return row;
	}

	/**
	 * A post opens its comments: this screen again, in the tab, with the post's wallIdx.
	 */
	@Override
	public void dtsClickListItem(int position) {
		// Comment rows lead nowhere further.
		if (isComments())
			return;

		Bundle item = getListItem(position);
		// The new screen is the wall tab's own intent with wallIdx set, so isComments() is true
		// there; wallIdx must be a decimal string or parseInt throws, and tagName gives each post
		// its own tag, e.g. "Wall12".
		Intent intent = getFramework().getIntentByTabType(DtsFramework.TabType.WALL_VIEW, getTabIdx());
		intent.putExtra("wallIdx", Integer.parseInt(item.getString("wallIdx")));
		intent.putExtra("wallItem", item);
		intent.putExtra("tagName", "Wall" + item.getString("wallIdx"));
		getFramework().startActivityInTab(intent);
	}

	/**
	 * Asks which account writes; an account that is not signed in signs in first.
	 */
	public void showAccounts() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dts_wall_account);
		dialog.findViewById(R.id.dts_wall_account_twitter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Dismissed before either branch; a signed-in account goes straight to writing.
				if (DtsOAuthTwitter.isExistAccount(DtsWallList.this))
					startWrite("twitter");
				else
					DtsOAuthTwitter.createAccount(DtsWallList.this, REQ_TWITTER);
			}
		});
		dialog.findViewById(R.id.dts_wall_account_facebook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (DtsOAuthFacebook.isExistAccount(DtsWallList.this))
					startWrite("facebook");
				else
					DtsOAuthFacebook.createAccount(DtsWallList.this, REQ_FACEBOOK);
			}
		});
		dialog.findViewById(R.id.dts_wall_account_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void startWrite(String authorType) {
		DtsSetting setting = getSetting();
		boolean twitter = authorType.equals("twitter");
		Intent intent = new Intent(this, DtsWallWrite.class);
		// Author fields come from the chosen account; any type other than "twitter" takes the
		// Facebook ones.
		intent.putExtra("authorID", twitter ? setting.getTwitterId() : setting.getFacebookId());
		intent.putExtra("authorType", authorType);
		intent.putExtra("authorName", twitter ? setting.getTwitterName() : setting.getFacebookName());
		intent.putExtra("authorPicture", twitter ? setting.getTwitterPictureUrl() : setting.getFacebookPictureUrl());
		intent.putExtra("groupIdx", getTabIdx());
		// The writer gets the mode and wallIdx this screen was opened with, and the tab's idx as
		// groupIdx.
		intent.putExtra("isComment", isComments());
		intent.putExtra("wallIdx", getWallIdx());
		startActivityForResult(intent, REQ_WRITE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After sign-in the stored account is checked instead of resultCode, so writing starts
		// only if an account is now stored; a cancelled sign-in does nothing.
		if (requestCode == REQ_TWITTER && DtsOAuthTwitter.isExistAccount(this)) {
			startWrite("twitter");
		} else if (requestCode == REQ_FACEBOOK && DtsOAuthFacebook.isExistAccount(this)) {
			startWrite("facebook");
		} else if (requestCode == REQ_WRITE && resultCode == DtsWallWrite.WALL_WRITE_SUCCESS) {
			// A write that returns WALL_WRITE_SUCCESS reloads the list from the start, and the
			// begin step clears the old rows first.
			getAsyncTask().start(this);
		}
	}
}
