/*
 * Runs the app for a person to read rather than to check it. It starts the app as the other tests
 * do and prints each tab widget's visible texts. It then waits for the first tab's list to load
 * and prints each row built from the adapter. texts walks a view tree recursively and skips hidden
 * children, so the output follows what the screen shows.
 */
package com.galsalor.app_kr_507;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.Tab.DtsTabHost;

import org.junit.Test;

/**
 * The app's start for a person: `mvn -q test -Dtest=Launch` starts the stub server, runs Entry
 * and prints what the framework shows: the tab titles and the first tab's rows.
 */
public class Launch extends DtsTestCase {

	@Test
	public void start() throws Exception {
		DtsFramework framework = launch();
		DtsTabHost host = framework.getTabHost();
		System.out.println("Tabs:");
		for (int i = 0; i < host.getTabCount(); i++) {
			System.out.println("  " + texts(tabWidget(host, i)));
		}

		final Activity first = framework.getCurrentActivity();
		// Waits both for the task to stop and for rows to appear, since a task that has not yet
		// begun also reports that it is not running.
		waitFor(() -> !((DtsActivity) first).getAsyncTask().isRunning() && list(first).getCount() > 0);
		ListView list = list(first);
		System.out.println("First tab (" + first.getClass().getSimpleName() + ") rows:");
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built from the adapter instead of being taken from the ListView, so rows
			// beyond the visible ones are printed too.
			View row = adapter.getView(i, null, list);
			if (row != null)
				System.out.println("  " + texts(row));
		}
	}

	private static View tabWidget(DtsTabHost host, int index) {
		return ((ViewGroup) host.findViewById(R.id.dts_tab_host_tab_widget_area)).getChildAt(index);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.dts_list_body);
	}

	/** The visible texts of a view, joined with " | ". */
	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// A hidden child is skipped together with its whole subtree.
				if (child.getVisibility() != View.VISIBLE)
					continue;
				String text = texts(child);
				// Empty texts are dropped so that separators never pile up. For example, children
				// with "A", "" and "B" give "A | B".
				if (text.length() > 0)
					sb.append(sb.length() > 0 ? " | " : "").append(text);
			}
		}
		// A view that is neither text nor a group yields an empty string.
		return sb.toString();
	}
}
