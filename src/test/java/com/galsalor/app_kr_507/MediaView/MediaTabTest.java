/*
 * Runs the media tab end to end under Robolectric and checks its notifications. The long test
 * waits for tab 11 to list three feed items and gives each item link a duration in
 * ShadowMediaPlayer. It then taps rows and drives the player screen. The player's MediaPlayer sits
 * in the static field _media of DtsAudioContentActivity, so one player object carries its state
 * through every step, and the steps must run in the written order. The second test checks that two
 * DtsNotification codes keep separate extras, and shows compares an ImageView's bitmap with a
 * decoded drawable resource.
 */
package com.galsalor.app_kr_507.MediaView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsalor.app_kr_507.AudioView.DtsAudioContentActivity;
import com.galsalor.app_kr_507.DtsTestCase;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.ListView.DtsListActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.RssView.DtsRssItem;
import com.galsalor.app_kr_507.Utils.DtsNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 18: the media tab (tab 11, the stub server's podcast feed of three audio files) and its
 * player, with Robolectric's MediaPlayer standing in for the device's (the host registers a
 * minute of audio for each link).
 */
public class MediaTabTest extends DtsTestCase {

	@Test
	public void mediaRowPlaysAndBackgroundPlayLeadsBackToIt() throws Exception {
		DtsFramework framework = launch();
		framework.getTabHost().getTabWidgetBy("11").performClick();
		final DtsMediaActivity media = (DtsMediaActivity) framework.getCurrentActivity();
		// Both conditions are needed: the links must be known before any row is tapped, or the
		// player would get a data source that has no registered media.
		waitFor(() -> !media.getAsyncTask().isRunning() && media.getListItemCount() == 3);
		// MediaInfo takes a duration of 60000 ms and a preparation delay of 100 ms; that duration
		// is what later shows as 00:01:00 and as the seek bar's max.
		for (DtsRssItem item : media.getListItems())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(item.getLink())),
					new ShadowMediaPlayer.MediaInfo(60000, 100));

		ListView list = media.getListView();
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
		DtsAudioContentActivity player = (DtsAudioContentActivity) framework.getCurrentActivity();
		// The field is static, so the same object is still the player after this screen finishes
		// and another is built from the notification.
		final MediaPlayer audio = ReflectionHelpers.getStaticField(DtsAudioContentActivity.class, "_media");
		waitFor(() -> audio.isPlaying());
		String link = media.getListItem(1).getLink();
		assertEquals(DataSource.toDataSource(app, Uri.parse(link)), shadowOf(audio).getDataSource());

		// Times and seek bar follow the playback; a drag seeks.
		final TextView now = (TextView) player.findViewById(R.id.dts_audio_player_time_now);
		final SeekBar seek = (SeekBar) player.findViewById(R.id.dts_audio_player_seek);
		// Reaching at least 2000 shows the bar advances while playing; the label is then checked
		// against convertTime of that same progress value.
		waitFor(() -> seek.getProgress() >= 2000);
		assertEquals(player.convertTime(seek.getProgress()), now.getText().toString());
		assertEquals("00:01:00", ((TextView) player.findViewById(R.id.dts_audio_player_time_total)).getText().toString());
		assertEquals(60000, seek.getMax());
		// Calling the listener with fromUser true acts as a drag to 30000 ms; the label then reads
		// from 00:00:30 to 00:00:39.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		waitFor(() -> now.getText().toString().startsWith("00:00:3"));

		// The control pauses and resumes, showing play while paused and pause while playing.
		ImageView control = (ImageView) player.findViewById(R.id.dts_audio_player_control);
		assertTrue(shows(control, R.drawable.audio_player_pause));
		control.performClick();
		// The position is taken right after the pause, and idling 2000 ms must leave it unchanged.
		int paused = audio.getCurrentPosition();
		idleFor(2000);
		assertFalse(audio.isPlaying());
		assertEquals(paused, audio.getCurrentPosition());
		assertTrue(shows(control, R.drawable.audio_player_play));
		control.performClick();
		assertTrue(audio.isPlaying());
		assertTrue(shows(control, R.drawable.audio_player_pause));

		// Back while playing (focus in the player's screen, where a tap on its row leaves it on a
		// device) asks; the key's release goes to the sheet. Yes keeps playing under a notification.
		player.getWindow().getDecorView().requestFocus();
		// Key down goes through the framework; the dialog it opens then takes the matching key up
		// directly, so the release is not handled as a second back press.
		framework.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.language_audio_player_play_now), shadowOf(ask).getTitle().toString());
		ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The positive button keeps playback going and finishes the player screen.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(1000);
		assertTrue(player.isFinishing());
		assertTrue(audio.isPlaying());

		// The notification's intent reopens the player on the same item, still playing.
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The saved intent is the one wrapped by the notification's PendingIntent; its LIST_IDX of
		// 1 matches the tapped row.
		Intent back = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(1, back.getIntExtra(DtsListActivity.LIST_IDX, -1));
		DtsAudioContentActivity reopened = Robolectric.buildActivity(DtsAudioContentActivity.class, back).setup().get();
		assertEquals("Episode 2", reopened.getCurrentItem().getTitle());
		assertEquals(DataSource.toDataSource(app, Uri.parse(link)), shadowOf(audio).getDataSource());
		assertTrue(audio.isPlaying());
		// Reopening the player clears its notification, so the manager holds none.
		assertEquals(0, shadowOf(manager).size());

		// Back again, Yes, then another row: that row plays, and the notification goes.
		reopened.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals(1, shadowOf(manager).size());
		// Header count alone is list item 0, a different row from the one playing.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		DtsAudioContentActivity other = (DtsAudioContentActivity) framework.getCurrentActivity();
		Object first = DataSource.toDataSource(app, Uri.parse(media.getListItem(0).getLink()));
		// The wait ends only when the shared player is playing item 0's link, not the earlier one.
		waitFor(() -> audio.isPlaying() && first.equals(shadowOf(audio).getDataSource()));
		assertEquals(0, shadowOf(manager).size());

		// Back, No: playback stops.
		other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button stops the audio as well as closing the screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		assertFalse(audio.isPlaying());
		assertTrue(other.isFinishing());
	}

	/** Notifications of two codes for the same screen each keep their own extras. */
	@Test
	public void notificationsOfTwoCodesKeepTheirOwnExtras() {
		Intent first = new Intent(app, DtsAudioContentActivity.class).putExtra(DtsListActivity.LIST_IDX, 1);
		new DtsNotification(1).make(app, "One", "One", "", first);
		// The second intent copies the first and only changes LIST_IDX to 2, so both target the
		// same screen.
		new DtsNotification(2).make(app, "Two", "Two", "", new Intent(first).putExtra(DtsListActivity.LIST_IDX, 2));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 must still carry 1; if making the second changed what the first's intent
		// holds, this would read 2.
		Intent back = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(1, back.getIntExtra(DtsListActivity.LIST_IDX, -1));
	}

	private boolean shows(ImageView view, int drawable) {
		// Both casts assume a BitmapDrawable; sameAs compares size, config and pixels, not
		// identity.
		return ((BitmapDrawable) view.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
	}
}
