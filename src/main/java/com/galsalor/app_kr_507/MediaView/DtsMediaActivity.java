/*
 * Reuses the RSS list screen; a row click opens DtsAudioContentActivity with the whole list and
 * the current item index.
 */
package com.galsalor.app_kr_507.MediaView;

import android.content.Intent;

import com.galsalor.app_kr_507.AudioView.DtsAudioContentActivity;
import com.galsalor.app_kr_507.RssView.DtsRssActivity;

/**
 * The media tab: the RSS list of an audio feed, whose rows open the player.
 */
public class DtsMediaActivity extends DtsRssActivity {

	@Override
	public void dtsClickListItem(int idx) {
		Intent intent = new Intent(this, DtsAudioContentActivity.class);
		this.startContentActivity(intent, this.getListItems(), this.getCurrentItemIdx());
	}
}
