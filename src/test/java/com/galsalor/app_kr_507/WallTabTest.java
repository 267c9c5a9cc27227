/*
 * Drives the wall tab (13) against the stub server. openWall launches and waits for the first
 * load. rowOf finds an entry by its text in a post or comment list, row builds a row view straight
 * from the adapter, and open taps a row into its comments screen. A write goes through
 * chooseTwitter, then the activity started next (sign-in or the write screen), then send. send
 * types, sends, waits for the screen to finish and hands its result back through
 * returnResultToTab. openWall sets framework; the other helpers read it.
 */
package com.galsalor.app_kr_507;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.OAuth.DtsOAuthTwitter;
import com.galsalor.app_kr_507.WallView.DtsWallImageMap;
import com.galsalor.app_kr_507.WallView.DtsWallList;
import com.galsalor.app_kr_507.WallView.DtsWallWrite;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 19: the wall tab (13) from the app's start: posts with pictures, a post's comments, writing.
 */
public class WallTabTest extends DtsTestCase {

	private DtsFramework framework;

	@Test
	public void wallShowsPostsWithPicturesAndAPostShowsItsComments() throws Exception {
		DtsWallList wall = openWall();
		int row = rowOf(wall, "Great coverage of the festival!");
		View view = row(wall, row);
		assertEquals("mina_k", text(view, R.id.dts_wall_list_name));
		assertEquals("2", text(view, R.id.dts_wall_list_comment_count));
		// The author's picture is cached in DtsWallImageMap under its address, and the row shows
		// it as a bitmap.
		assertNotNull(DtsWallImageMap.getImage(SERVER + "/images/author1.png"));
		assertNotNull(((BitmapDrawable) ((ImageView) view.findViewById(R.id.dts_wall_list_photo)).getDrawable()).getBitmap());

		DtsWallList comments = open(wall, row);
		// The comments screen repeats the post in its head view.
		assertEquals("Great coverage of the festival!", text(comments.getHeadView(), R.id.dts_wall_detail_head_view_content));
		assertEquals(2, comments.getListItemCount());
		assertEquals("Agreed, the photos were lovely.", text(row(comments, 0), R.id.dts_wall_detail_comment_view_content));
		assertEquals("Joon Park", text(row(comments, 0), R.id.dts_wall_detail_comment_view_name));
	}

	@Test
	public void signingInThenWritingAPostAndACommentShowsThemInTheLists() throws Exception {
		DtsWallList wall = openWall();
		chooseTwitter(wall);
		// Not signed in: the service's sign-in page goes on to the app's callback with the account.
		DtsOAuthTwitter signIn = startNext(framework);
		followSignIn(signIn);
		assertTrue(signIn.isFinishing());
		// The wall gets the sign-in result, and the write screen that the next startNext takes
		// follows from that.
		returnResultToTab(framework, wall, signIn);

		// nanoTime keeps the text unique, so rowOf matches only this post.
		String post = "post " + System.nanoTime();
		DtsWallWrite write = startNext(framework);
		// The write screen receives the signed-in account's name.
		assertEquals("newsdesk_demo", write.getIntent().getStringExtra("authorName"));
		assertEquals(DtsWallWrite.WALL_WRITE_SUCCESS, send(wall, write, post));
		// The list reloads after a successful send, so the test polls until the new entry appears.
		waitFor(() -> rowOf(wall, post) >= 0);
		assertEquals("newsdesk_demo", text(row(wall, rowOf(wall, post)), R.id.dts_wall_list_name));

		DtsWallList comments = open(wall, rowOf(wall, post));
		String comment = "comment " + System.nanoTime();
		chooseTwitter(comments);
		assertEquals(DtsWallWrite.WALL_WRITE_SUCCESS, send(comments, startNext(framework), comment));
		// The new comment is expected first, at position 0.
		waitFor(() -> rowOf(comments, comment) == 0);
	}

	@Test
	public void anEmptyPostIsRefusedAndTheListStays() throws Exception {
		((DtsApplication) app).getSetting().setTwitterId("1001");
		((DtsApplication) app).getSetting().setTwitterName("newsdesk_demo");
		DtsWallList wall = openWall();
		Bundle first = wall.getListItem(0);
		int count = wall.getListItemCount();
		chooseTwitter(wall);
		assertNotEquals(DtsWallWrite.WALL_WRITE_SUCCESS, send(wall, startNext(framework), ""));
		idleFor(1000);
		// Not reloaded: the same rows.
		assertSame(first, wall.getListItem(0));
		assertEquals(count, wall.getListItemCount());
	}

	private DtsWallList openWall() throws Exception {
		framework = launch();
		framework.getTabHost().getTabWidgetBy("13").performClick();
		DtsWallList wall = (DtsWallList) framework.getLocalActivityManager().getCurrentActivity();
		// Waits until the task has stopped and at least one row exists, so tests read a loaded
		// list.
		waitFor(() -> !wall.getAsyncTask().isRunning() && wall.getListItemCount() > 0);
		return wall;
	}

	/** Taps the write control at the list head, then Twitter in the account dialog. */
	private void chooseTwitter(DtsWallList wall) {
		ViewGroup head = wall.getHeadView();
		// The write control is the head's last child.
		head.getChildAt(head.getChildCount() - 1).performClick();
		Dialog accounts = ShadowDialog.getLatestDialog();
		accounts.findViewById(R.id.dts_wall_account_twitter).performClick();
	}

	/** Types text, sends it, hands the result back to the wall screen; returns the result code. */
	private int send(DtsWallList screen, Activity write, String text) throws Exception {
		((EditText) write.findViewById(R.id.dts_wall_write_edit)).setText(text);
		write.findViewById(R.id.dts_wall_write_send).performClick();
		// The post goes to the service off the UI thread: the tap returns with the screen open.
		assertFalse(write.isFinishing());
		waitFor(() -> write.isFinishing());
		returnResultToTab(framework, screen, write);
		// This is the code the write screen passed to setResult; the shadow keeps it after the
		// screen finishes.
		return shadowOf(write).getResultCode();
	}

	private DtsWallList open(DtsWallList wall, int position) throws Exception {
		row(wall, position).performClick();
		DtsWallList comments = (DtsWallList) framework.getLocalActivityManager().getCurrentActivity();
		// A new DtsWallList must be current, not the wall reused for comments.
		assertNotEquals(wall, comments);
		waitFor(() -> !comments.getAsyncTask().isRunning());
		return comments;
	}

	private static View row(DtsWallList list, int position) {
		ListView body = list.getListView();
		// The view is fresh and unattached, so this works for rows off screen too. Clicking it
		// runs only listeners set on the view itself, not the ListView's item click.
		return body.getAdapter().getView(position, null, body);
	}

	private static int rowOf(DtsWallList list, String text) {
		// Comment lists keep their text under commentText and post lists under wallText. The
		// method returns -1 when no entry matches.
		String key = list.isComments() ? "commentText" : "wallText";
		for (int i = 0; i < list.getListItemCount(); i++)
			if (text.equals(list.getListItem(i).getString(key)))
				return i;
		return -1;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
