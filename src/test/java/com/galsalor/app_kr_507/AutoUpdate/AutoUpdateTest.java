/*
 * Walks the start chain that Entry runs for a content update. Entry starts the update screen for a
 * result. That screen either shows a sheet offering the download or finishes at once when nothing
 * newer is found, and Entry then moves on through the splash screens to the framework. Each step
 * builds the activity Entry last started and hands its result back with the base class helpers, so
 * the order startNext, wait, returnResult must hold. The checks read the tab strip titles and the
 * version saved in the app's settings.
 */
package com.galsalor.app_kr_507.AutoUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.DtsTestCase;
import com.galsalor.app_kr_507.Entry;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 2: the content update at start. The stub server publishes version 2 (tab 1 renamed
 * "Headlines", the Calendar tab 12 removed); the shipped database is version 1.
 */
public class AutoUpdateTest extends DtsTestCase {

	@Test
	public void newerContentIsDownloadedAndTheFrameworkShowsIt() throws Exception {
		final DtsAutoUpdate sheet = startEntry();
		assertFalse(sheet.isFinishing());
		// Tapping the do button starts the download. The sheet finishes itself only once the
		// download is done, and waitFor advances the looper clock until then.
		sheet.findViewById(R.id.dts_auto_update_do).performClick();
		waitFor(() -> sheet.isFinishing());
		// The progress area stays visible showing 100% after completion, which is why it can be
		// checked after the sheet has finished.
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.dts_auto_update_progress_wrap).getVisibility());
		assertEquals(app.getString(R.string.language_auto_update_ing) + " 100%",
				((TextView) sheet.findViewById(R.id.dts_auto_update_progress_text)).getText().toString());
		returnResult(entry, sheet);

		DtsFramework framework = toFramework();
		assertEquals("Headlines", title(framework, "1"));
		assertNull(framework.getTabHost().getTabWidgetBy("12"));
		// After a successful update the setting records the server's version "2", so the next
		// start finds nothing newer.
		assertEquals("2", setting().getAppUpdateVersion());

		// The next start has the published version: no sheet, the new tabs again.
		assertEquals("Headlines", title(startWithoutUpdate(), "1"));
	}

	/** A wrong ApiKey, then the service down: the app starts on the database it has. */
	@Test
	public void withoutAnAnswerTheAppStartsOnItsOwnDatabase() throws Exception {
		// Each row names a setting key and a bad value. The first makes the server refuse the key;
		// the second points at an address where the test server does not listen.
		String[][] cases = { { "ApiKey", "wrong-key" }, { "ServiceDomain", "http://127.0.0.1:1" } };
		for (String[] c : cases) {
			// The value is kept and written back after each case, so the next case and later tests
			// see the working settings.
			String kept = setting().getStringValueInDB(c[0], "SETTING");
			setting().setSettingData(c[0], c[1]);
			DtsFramework framework = startWithoutUpdate();
			// The key is passed as the assertion message, so a failure names which case broke.
			assertEquals(c[0], "News", title(framework, "1"));
			assertNotNull(c[0], framework.getTabHost().getTabWidgetBy("12"));
			setting().setSettingData(c[0], kept);
		}
	}

	/** Entry's update check finishes at once, without the sheet; the start goes on. */
	private DtsFramework startWithoutUpdate() throws Exception {
		DtsAutoUpdate check = startEntry();
		// Finishing before any click, with no do button in the layout, shows that the check found
		// nothing to offer.
		assertTrue(check.isFinishing());
		assertNull(check.findViewById(R.id.dts_auto_update_do));
		returnResult(entry, check);
		return toFramework();
	}

	private DtsSetting setting() {
		return ((DtsApplication) app).getSetting();
	}

	private DtsAutoUpdate startEntry() throws Exception {
		entry = Robolectric.buildActivity(Entry.class).setup().get();
		return startNext(entry);
	}

	/** The splash (and banner splash) after the update check, then the framework. */
	private DtsFramework toFramework() throws Exception {
		// The number of screens before the framework varies (a splash, possibly a banner splash).
		// The loop therefore keeps building whatever Entry started next until that is the
		// framework.
		while (true) {
			final Activity next = startNext(entry);
			if (next instanceof DtsFramework)
				return (DtsFramework) next;
			waitFor(() -> next.isFinishing());
			returnResult(entry, next);
		}
	}

	private static String title(DtsFramework framework, String tabIdx) {
		View widget = framework.getTabHost().getTabWidgetBy(tabIdx);
		return ((TextView) widget.findViewById(R.id.dts_tab_widget_text)).getText().toString();
	}
}
