/*
 * The base class for the feed-tab tests. Subclasses set framework, normally from launch(), before
 * calling open or tapRow, which return the framework's current activity after a fixed idle. Row
 * helpers find rows by the position the list sets as each shown child's tag.
 */
package com.galsalor.app_kr_507;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.ListView.DtsListActivity;

/**
 * What the feed-tab tests do as a user: tap a tab widget, tap a shown row, the list's footer
 * ("more") or a view; and change a tab's TabAddress in the app's database.
 */
public abstract class TabTestCase extends DtsTestCase {
	protected DtsFramework framework;

	/**
	 * The cast is unchecked: a wrong T fails with ClassCastException at the caller's assignment,
	 * not here.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(String tabIdx) {
		framework.getTabHost().getTabWidgetBy(tabIdx).performClick();
		idleFor(1000);
		return (T) framework.getCurrentActivity();
	}

	/** The view of list position pos as the list shows it. */
	protected static View shownRow(DtsListActivity<?> screen, int pos) {
		idleFor(100);
		ListView list = screen.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Shown rows carry their list position as an Integer tag. A position scrolled off
			// screen has no child and ends in the AssertionError.
			if (Integer.valueOf(pos).equals(list.getChildAt(i).getTag()))
				return list.getChildAt(i);
		}
		throw new AssertionError("row " + pos + " is not shown");
	}

	/** Taps the shown row of list position pos and returns the screen now in the tab. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tapRow(DtsListActivity<?> screen, int pos) {
		shownRow(screen, pos).performClick();
		idleFor(1000);
		return (T) framework.getCurrentActivity();
	}

	protected static void tapFooter(DtsListActivity<?> screen) {
		ListView list = screen.getListView();
		// Builds a fresh view for the last adapter position, the footer, and clicks it. That view
		// is never attached to the list.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	protected static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idleFor(1000);
	}

	protected SQLiteDatabase database() {
		return ((DtsApplication) app).getResourceMgr().getDatabase();
	}

	protected void setTabAddress(int tabIdx, String url) {
		// The values are bound arguments, so the URL needs no quoting.
		database().execSQL("update Tab set TabAddress=? where TabIdx=?", new Object[] { url, tabIdx });
	}
}
