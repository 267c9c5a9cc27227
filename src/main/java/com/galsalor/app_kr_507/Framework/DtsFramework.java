/*
 * Hosts the app's tabbed screen: it builds the top-level tabs from the Tab table, runs each tab's
 * activity inside the content area through the local activity manager, and animates between them.
 * changeTab is the one path for switching. Full-mode intents open as ordinary activities, while
 * other activities are started under their tag. Their decor view is added to the content area
 * once, animated in, and pushed on a view stack that the back key walks.
 */
package com.galsalor.app_kr_507.Framework;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.galsalor.app_kr_507.Animation.DtsAniTranslate;
import com.galsalor.app_kr_507.CalendarView.DtsCalendarActivity;
import com.galsalor.app_kr_507.ContactView.DtsContactActivity;
import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.DtsSplash;
import com.galsalor.app_kr_507.FavoriteView.DtsFavoriteActivity;
import com.galsalor.app_kr_507.HtmlView.DtsHtmlActivity;
import com.galsalor.app_kr_507.ImageView.DtsImageActivity;
import com.galsalor.app_kr_507.MapView.DtsMapActivity;
import com.galsalor.app_kr_507.MediaView.DtsMediaActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.RssView.DtsRssActivity;
import com.galsalor.app_kr_507.SettingView.DtsSettingActivity;
import com.galsalor.app_kr_507.Tab.DtsTabHost;
import com.galsalor.app_kr_507.Tab.DtsTabMain;
import com.galsalor.app_kr_507.TabContainer.DtsTabContainerActivity;
import com.galsalor.app_kr_507.TwitterView.DtsTwitterActivity;
import com.galsalor.app_kr_507.Utils.DtsAlertActivity;
import com.galsalor.app_kr_507.Utils.DtsAndroidStateChecker;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsLog;
import com.galsalor.app_kr_507.WallView.DtsWallList;
import com.galsalor.app_kr_507.YoutubeView.DtsYoutubeActivity;

import java.util.Stack;

public class DtsFramework extends ActivityGroup {
	
	/**
	 * Static and shared. While it is true, onDestroy calls exitProcess; setRestartPackage lets
	 * other code turn that off.
	 */
	private static boolean RESTART_PACKAGE = true;
	
	public static void setRestartPackage(boolean isRestart) {
		
		RESTART_PACKAGE = isRestart;
	}
	
	/**
	 * Type codes read from the Tab table's TabType column, which getIntentByTabType maps to
	 * activities.
	 */
	public class TabType {
		
		public final static int RSS_VIEW = 0;
		public final static int TAB_CONTAINER = 1;
		public final static int PHOTO_VIEW = 2;
		public final static int TWITTER_VIEW = 3;
		public final static int MAP_VIEW = 4;
		public final static int YOUTUBE_VIEW = 5;
		public final static int HTML_VIEW = 6;
		public final static int CONTACT_VIEW = 7;
		public final static int FAVORITE = 8;
		public final static int SETTING = 9;
		public final static int MEDIA_VIEW = 10;
		public final static int CALENDAR_VIEW = 11;		
		public final static int WALL_VIEW = 12;
	}
	
	public interface IRefreshable {

		public void dtsOnRefresh();
	}
	
	/**
	 * Holds the decor views of in-tab activities in the order they were shown. changeTab pushes
	 * each one, and the back key pops them.
	 */
	private Stack<View> _callStack;
	
	private DtsTabHost _dtsTabHost;	
	/**
	 * The animation listeners read these fields when they fire, not when they were created.
	 */
	private View _prevActiveView; 
	private View _curtActiveView;
	
	private DtsAniTranslate _showAnim;
	private DtsAniTranslate _hideAnim;
	private TranslateAnimation _shakeAnim;
	
	public DtsFramework() {

		_callStack = new Stack<View>();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Registered first so that activities started in tabs, which call getFramework() while
		// building their progress bar, find this instance.
		DtsApp.getApp(this).setFramework(this);
		
		// The title feature is requested before any content is set. The layout must be set before
		// makeMainTab looks up the tab host inside it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		/*　tag layout을 설정　*/
		setContentView(R.layout.layout);

		/*　animation을 만듦　*/
		this.makeAnimation();
		
		/*　main tab을 만듦　*/
		this.makeMainTab();
		this.checkEnviromentStatus();
		
	}
	
	/**
	 * Checks only once, at creation. With no network it opens the alert activity, passing the
	 * message and icon resource ids as extras, and leaves the tabs behind it.
	 */
	public void checkEnviromentStatus() {
		
		boolean isConnectNetwork = DtsAndroidStateChecker.isConnectNetwork(this);
		
		if (isConnectNetwork == false) {
			
			Intent dtsAlert = new Intent(this, DtsAlertActivity.class);
			dtsAlert.putExtra("message", R.string.language_alert_error_internet);
			dtsAlert.putExtra("image", R.drawable.no_wifi);
			this.startActivity(dtsAlert);
		}
	}
	
	private void startTabMain() {
		
		Intent intent = new Intent(this, DtsTabMain.class);
		intent.putExtra("tagName", "tabMain");
		// The home runs over the framework, so its finish() returns to the chosen tab.
		intent.putExtra("isFullMode", true);
		this.startActivityInTab(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Example: with views A, B and C on the stack, releasing back pops C, then pops B and
		// replays it, and changeTab pushes B again, leaving A and B. With only one view left, that
		// view is popped and the key goes to default handling.
		boolean bBackKey = (event.getKeyCode() == KeyEvent.KEYCODE_BACK);
		boolean bActionUP = (event.getAction() == KeyEvent.ACTION_UP);
		
		if (bBackKey == true && bActionUP == true && _callStack.isEmpty() == false) {
					
			_callStack.pop();
			
			if (_callStack.isEmpty() == false) {
				
				View prevView = _callStack.pop();
				this.startActivityInTab(prevView);
				return true;
			}

		}
		
		return super.dispatchKeyEvent(event);
	}
	
	public void makeAnimation() {
		
		/*　전환 애니메이션 생성　*/
		_showAnim = new DtsAniTranslate(DtsAniTranslate.RIGHT_TO_CENTER);
		// The incoming view's alpha goes from 0.3 to 1, and the listener makes the view visible as
		// the animation starts.
		_showAnim.setDuringTime(300);
		_showAnim.setAlpha(.3f, 1.f);
		_showAnim.setCallback(
			new Animation.AnimationListener() {
				
				public void onAnimationEnd(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				
				public void onAnimationStart(Animation animation) {
					
					_curtActiveView.setVisibility(View.VISIBLE);					
				}
			}
		);
		
		/*　전환 애니메이션 생성　*/
		_hideAnim = new DtsAniTranslate(DtsAniTranslate.CENTER_TO_LEFT);
		// The outgoing view fades from 1 to 0.3 and is set to GONE when the animation ends, so
		// only the current view stays visible.
		_hideAnim.setDuringTime(300);
		_hideAnim.setAlpha(1.f, 0.3f);
		_hideAnim.setCallback(
			new Animation.AnimationListener() {

				public void onAnimationRepeat(Animation animation) {}
				
				public void onAnimationStart(Animation animation) {
	
					_prevActiveView.setVisibility(View.VISIBLE);
				}
				
				public void onAnimationEnd(Animation animation) {
	
					_prevActiveView.setVisibility(View.GONE);
				}
			}
		);
		
		// Played when the chosen view is already current: a 10 pixel sideways move that
		// CycleInterpolator(4) turns into four back-and-forth swings over 400 ms.
		_shakeAnim = new TranslateAnimation(0, 10, 0, 0);
		_shakeAnim.setInterpolator(new CycleInterpolator(4));
		_shakeAnim.setDuration(400);
		_shakeAnim.setAnimationListener(
			new Animation.AnimationListener() {
				
				public void onAnimationStart(Animation animation) {
				}
				
				public void onAnimationRepeat(Animation animation) {
				}
				
				public void onAnimationEnd(Animation animation) {
				}
			}
		);
	}
	
	public DtsTabHost getTabHost() {
		
		return _dtsTabHost;
	}
	
	public DtsTitleBar getTitleBar() {
		
		return (DtsTitleBar)this.findViewById(R.id.dts_title_bar);
	}
	
	/**
	 * Unknown types fall back to the splash activity. Every intent carries tabIdx plus the same
	 * number as a string tag; for example, tabIdx 3 gives tagName "3", which changeTab uses as the
	 * local activity id.
	 */
	public Intent getIntentByTabType(int type, int tabIdx) {
		
		Intent ret;
		
		switch (type) {

		case TabType.RSS_VIEW:
			ret = new Intent(this, DtsRssActivity.class);
			break;

		case TabType.TAB_CONTAINER:
			ret = new Intent(this, DtsTabContainerActivity.class);
			break;

		case TabType.PHOTO_VIEW:
			ret = new Intent(this, DtsImageActivity.class);
			break;

		case TabType.TWITTER_VIEW:
			ret = new Intent(this, DtsTwitterActivity.class);
			break;

		case TabType.MAP_VIEW:
			ret = new Intent(this, DtsMapActivity.class);
			ret.putExtra("isFullMode", true);
			break;

		case TabType.YOUTUBE_VIEW:
			ret = new Intent(this, DtsYoutubeActivity.class);
			break;

		case TabType.HTML_VIEW:
			ret = new Intent(this, DtsHtmlActivity.class);
			if (DtsApplication.IS_HTML_FULL == true) {
				ret.putExtra("isFullMode", true);
			}
			break;

		case TabType.CONTACT_VIEW:
			ret = new Intent(this, DtsContactActivity.class);
			break;

		case TabType.FAVORITE:
			ret = new Intent(this, DtsFavoriteActivity.class);
			break;

		case TabType.SETTING:
			ret = new Intent(this, DtsSettingActivity.class);
			break;

		case TabType.MEDIA_VIEW:
			ret = new Intent(this, DtsMediaActivity.class);
			break;
			
		case TabType.CALENDAR_VIEW:
			ret = new Intent(this, DtsCalendarActivity.class);
			ret.putExtra("isFullMode", true);
			break;
			
		case TabType.WALL_VIEW:
			ret = new Intent(this, DtsWallList.class);
			break;
		
		default :
			ret = new Intent(this, DtsSplash.class);
			break;
		}
		
		ret.putExtra("tabIdx", tabIdx);
		ret.putExtra("tagName", String.valueOf(tabIdx));
		
		return ret;
	}

	protected void composeFlexible() {
		
		// Flexible mode pads the tab bar and opens the home screen over it; otherwise the first
		// tab is activated at once.
		if (DtsSetting.IS_FLEXIBLE == true) {
			
			this.makeDummyTabForFlexible();
			this.startTabMain();
			
		} else {
			
			this.getTabHost().setActiveTabByIndex(0);			
		}
	}
	
	private void makeMainTab() {
		
		/*　tab 생성　*/
		SQLiteDatabase db = ((DtsApplication)this.getApplication()).getResourceMgr().getDatabase();
		_dtsTabHost = (DtsTabHost)this.findViewById(R.id.dts_tab_host);

		// Selects top-level tabs in TabOrder. Each row's icon blob is decoded to a bitmap, and its
		// type and index become the tab's intent.
		String txSQL = "select * from Tab where TabParentIdx=0 order by TabOrder asc";
		Cursor cursor = db.rawQuery(txSQL, null);
		
		while (cursor.moveToNext()) {

			int tabIdx = cursor.getInt(cursor.getColumnIndex("TabIdx"));
			int tabType = cursor.getInt(cursor.getColumnIndex("TabType"));
			String tag = String.valueOf(tabIdx);
			String text = cursor.getString(cursor.getColumnIndex("TabTitle"));

			byte[] buff = cursor.getBlob(cursor.getColumnIndex("TabIconName"));
			Bitmap bm = BitmapFactory.decodeByteArray(buff, 0, buff.length);

			Intent intent = this.getIntentByTabType(tabType, tabIdx);
			
			this.getTabHost().addTab(tag, text, bm, intent);
		}
		cursor.close();
		
		// Runs after every tab is added, because the padding counts the tabs.
		this.composeFlexible();
	}
	
	public void makeDummyTabForFlexible() {
		
		// Pads the count up to a multiple of five: 7 tabs leave remainder 2 and get 3 dummies,
		// while 10 tabs get none. Dummies have no tag, text, icon or intent, and their click
		// listener does nothing.
		int remainder = this.getTabHost().getTabCount() % 5;
		int dummyCount = (remainder > 0) ? (5 - remainder) : 0;
		
		for (int idx = 0; idx < dummyCount; ++idx) {
			
			this.getTabHost().addTab("", "", null, null).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
					}
				}
			);
		}
	}
	
	public void startActivityInTab(Intent intent) {
		
		this.changeTab(intent);
	}

	/**
	 * Replays the intent that launched the view's activity, so the same tag brings back the same
	 * activity. The activity is the context of the decor's content view, since newer platforms
	 * give the decor view a context of its own.
	 */
	private void startActivityInTab(View view) {

		Activity activity = (Activity)view.findViewById(android.R.id.content).getContext();
		Intent i = activity.getIntent();
		this.changeTab(i);
	}
	
	private void changeTab(Intent intent) {
		
		// Full-mode intents open as separate activities, so they get no animation and are never
		// pushed on the view stack.
		boolean bFullMode = intent.getBooleanExtra("isFullMode", false);
		
		if (bFullMode == true) {
			
			this.startActivity(intent);
			
		} else {
		
			String tagName = intent.getStringExtra("tagName");
			// May return the window of an activity already started under this tag, whose decor
			// view may already sit in the content area. It is added only when its parent is not
			// the content area.
			Window window = getLocalActivityManager().startActivity(tagName, intent);
			
			_prevActiveView = _curtActiveView;
			_curtActiveView = window.getDecorView();
			
			FrameLayout flContent = this.getTabHost().getContentArea();
			if (flContent.equals(_curtActiveView.getParent()) == false) {
				
				_curtActiveView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				flContent.addView(_curtActiveView);
			}
			
			// Reselecting the current view shakes it instead of sliding; otherwise the old view
			// animates out and the new one in. _prevActiveView is null on the first switch.
			if (_curtActiveView.equals(_prevActiveView) == true) {
				
				_curtActiveView.setVisibility(View.VISIBLE);
				_curtActiveView.startAnimation(_shakeAnim);
			
			} else {
				
				if (_prevActiveView != null) {
					
					_hideAnim.startSet(_prevActiveView);
				}
				
				if (_curtActiveView != null) {
					
					_showAnim.startSet(_curtActiveView);
				}
			}
			
			// The view is pushed in both cases, so reselecting the current tab puts its view on
			// the stack twice.
			_callStack.push(_curtActiveView);
			DtsLog.i("CallStack", _callStack.size());
		}
	}
	
	public void exitProcess() {
		
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(this.getPackageName());
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// When the static flag is left true, destroying the framework calls exitProcess.
		if (RESTART_PACKAGE == true) {

			this.exitProcess();
		}
	}
}
