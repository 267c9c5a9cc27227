/*
 * Audio player screen built on the RSS content screen: it adds a play/pause control, a seek bar
 * and time labels to the content layout. It readies the item's link in one static MediaPlayer and
 * starts playing once that player is prepared. A worker thread then posts a UI refresh to the
 * shared handler about every second. Pressing back while audio plays asks whether to keep playing;
 * yes shows a notification and finishes without stopping the player. Reopening the same link later
 * resumes that player instead of preparing it again, because the player, handler, notification,
 * link and updater are static and shared by every instance.
 */
package com.galsalor.app_kr_507.AudioView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.ListView.DtsListActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.RssView.DtsRssContentActivity;
import com.galsalor.app_kr_507.RssView.DtsRssItem;
import com.galsalor.app_kr_507.Utils.DtsLog;
import com.galsalor.app_kr_507.Utils.DtsNotification;

import java.io.IOException;

public class DtsAudioContentActivity extends DtsRssContentActivity {
	/** UI Update Controller */
	private static UpdateControlUI _updateUI;
	/** 노티피케이션 식별자 */
	private static int NotifyCode = 1;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; it is unrelated to the
	 * notification code even though both are 1.
	 */
	private static int CONFIRM_NOTIFACITON = 1;
	/** UI 갱신용 핸들러 */
	private static Handler _handler = new Handler();
	/** 플레이할 미디어 객체 */
	private static MediaPlayer _media = new MediaPlayer();
	/** 백그라운드 플레이를 위한 노티피 */
	private static DtsNotification _notify = new DtsNotification(NotifyCode);
	/** The link the player was last readied with */
	private static String _link;
	
	/** 시간 */
	private TextView _timeTotal;
	private TextView _timeNow;
	
	/** 제어 */
	private SeekBar _seek;
	private ImageView _control;	
	
	/** 버튼 이미지 */
	private Bitmap _imgPlayOn;
	private Bitmap _imgPauseOn;
	private Bitmap _imgPlay;
	private Bitmap _imgPause;
	
	
	@Override
	public void dtsComposeLayout() {
		// The parent must build its layout first, or the findViewById calls below would find
		// nothing.
		super.dtsComposeLayout();	
				
		_imgPlayOn = BitmapFactory.decodeResource(getResources(), R.drawable.audio_player_play_on);
		_imgPlay = BitmapFactory.decodeResource(getResources(), R.drawable.audio_player_play);
		_imgPauseOn = BitmapFactory.decodeResource(getResources(), R.drawable.audio_player_pause_on);
		_imgPause = BitmapFactory.decodeResource(getResources(), R.drawable.audio_player_pause);
		
		_timeTotal = (TextView)findViewById(R.id.dts_audio_player_time_total);
		_timeNow = (TextView)findViewById(R.id.dts_audio_player_time_now);
		
		_seek = (SeekBar)findViewById(R.id.dts_audio_player_seek);
		_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }							
			@Override
			public void onProgressChanged(SeekBar seekBar, int current,
					boolean fromUser) {
				try {
					// Only user drags seek. The setProgress calls in updateControlUI also reach
					// this listener with fromUser false, so they never seek. Drags made while
					// paused are ignored.
					if(fromUser == true) {
						if(_media.isPlaying() == true)
							_media.seekTo(current);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		
		_control = (ImageView)findViewById(R.id.dts_audio_player_control);
		_control.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(_media.isPlaying() == true)
						_control.setImageBitmap(_imgPauseOn);
					else 
						_control.setImageBitmap(_imgPlayOn);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if(_media.isPlaying() == true)
						_control.setImageBitmap(_imgPause);
					else
						_control.setImageBitmap(_imgPlay);
					break;					
				}
				
				// Returning false leaves the event unconsumed, so the click listener still fires;
				// this listener only swaps in the pressed or released image.
				return false;
			}
		});
		_control.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				if(_media.isPlaying() == true) {
					_media.pause();
					_control.setImageBitmap(_imgPlay);
				}
				else {
					_media.start();
					_control.setImageBitmap(_imgPause);
				}	
			}
		});
		
	}
	
	@Override
	public View dtsGetContentLayout() {
		FrameLayout baseLayout = (FrameLayout)getLayoutInflater().inflate(R.layout.dts_rss_content_view, null);
		
		RelativeLayout audioLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.dts_audio_player_control, null);		
		baseLayout.addView(audioLayout);
		
		return baseLayout;
	}
	
	@Override
	public void dtsApplyContent(int position) {
		final DtsRssItem item = getItems().get(position);
		// Description is replaced by the summary before the parent renders the content.
		item.setDescription(item.getSummary());
		
		super.dtsApplyContent(position);
		
		// When the notification is enabled for this item's link, the static player is reused. The
		// notification is removed and playback resumes without preparing the link again.
		if(_notify.isEnableNotify() == true && item.getLink().equals(_link)) {
			_notify.remove(this);			
			
			playNow();
		}
		else {
			_notify.remove(this);
			// ready stops and resets the player itself before loading the new link.
			ready(item.getLink());
		}
	}
	
	/** 오디오 플레이를 시작한다. */
	public void playNow() {
		_control.setImageBitmap(_imgPause);
		_control.setVisibility(View.VISIBLE);
		
		_media.start();
		
		startUpdateUI();
	}
	
	/** UpdateControlUI를 시작한다. 이미 수행중이라면 Stop한다.*/
	public void startUpdateUI() {
		// Only one updater should post refreshes. The old thread sees the flag and exits after its
		// current sleep, possibly after one more refresh.
		if(_updateUI != null) _updateUI.stop();
		
		_updateUI = new UpdateControlUI();
		new Thread(_updateUI).start();
	}
	
	/** 오디오 플레이를 정지한다. */
	public void stop() {
		_media.stop();
		// reset returns the player to its idle state, which setDataSource in ready requires.
		_media.reset();
		
		if(_updateUI != null) _updateUI.stop();
		// Paired with the false set in startBackgroundPlay, so stopping playback undoes the
		// background setting.
		DtsFramework.setRestartPackage(true);
	}
	
	/** 오디오 플레이를 준비한다. 준비가 끝나면 플레이를 시작한다. */
	public void ready(String link) {
		stop();
		_link = link;
		
		Uri uri = Uri.parse(link);

		_media.setScreenOnWhilePlaying(true);
		// prepareAsync returns at once; this callback later starts playback and the UI updater
		// through playNow.
		_media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {			
			@Override
			public void onPrepared(MediaPlayer media) {
				playNow();
			}
		});
		_media.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer media, int percent) {
				if(media.isPlaying() == true) {					
					// Buffered percent becomes milliseconds to match the seek bar's maximum, which
					// is set in milliseconds. For example, a duration of 200000 at 25 percent
					// gives 50000.
					int time = (media.getDuration() * percent) / 100;					
					_seek.setSecondaryProgress(time);
				}
			}
		});
		// Failures are only printed. The player is then never prepared, so onPrepared never runs
		// and playback does not start.
		try {
			_media.setDataSource(this, uri);
			_media.prepareAsync();	
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** 시간을 변환한다. */
	public String convertTime(int millisec) {
	    // Example: 3723500 ms gives 3723 s, then 1 h, 2 min and 3 s, which prints as "01:02:03".
	    // Hours of 100 or more print with three digits.
	    int seconds = millisec / 1000;
	    int hours = seconds / 3600;
	    int minutes = (seconds % 3600) / 60;
	    seconds = (seconds % 3600) % 60;

	    String value = "";
	    if(hours < 10) value += "0";
	    value += String.valueOf(hours) + ":";
	    
	    if(minutes < 10) value += "0";
	    value += String.valueOf(minutes) + ":";
	    
	    if(seconds < 10) value += "0";
	    value += String.valueOf(seconds);
	    
	    return value;
	}
	
	/** Controller와 관련된 UI를 수정한다. */
	private void updateControlUI() {
		try {
			int current = _media.getCurrentPosition();
			String value = convertTime(current);
			_timeNow.setText(value);
			
			
			int total = _media.getDuration();
			value = convertTime(total);
			_timeTotal.setText(value);			
			
			// The maximum is reset on every tick so progress and secondary progress share the
			// player's millisecond scale.
			_seek.setMax(total);
			_seek.setProgress(current);			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** The updates touch this activity's views, so they end with it; playNow starts them again. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(_updateUI != null) _updateUI.stop();
	}
	
	/** 백그라운드 플레이를 위해 Notification을 띄운다. */
	protected void startBackgroundPlay() {
		DtsRssItem item = getCurrentItem();
		String title = item.getTitle();
		String summary = item.getSummary();
		// A copy of this player's intent, list extras included, on the item now playing, so the
		// notification reopens the player there.
		Intent intent = new Intent(getIntent()).putExtra(DtsListActivity.LIST_IDX, getCurrentItemIdx());

		_notify.make(this, title, title, summary, intent);
		DtsFramework.setRestartPackage(false);
	}
	
	/** 백그라운드 플레이 관련 처리 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While audio plays, the key is consumed and the choice dialog is shown. Otherwise the
		// player is stopped and the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			if(_media.isPlaying() == true) {
				showDialog(CONFIRM_NOTIFACITON);
				return true;
			}
			else {
				stop();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onCreateDialog
	 * 다이얼로그 실행 화면을 구축한다.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than the confirm id keep the parent's dialog.
		Dialog dialog = super.onCreateDialog(id);
		
		if(id == CONFIRM_NOTIFACITON) {
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon_galsalor)
			.setTitle(getResources().getString(R.string.language_audio_player_play_now))
			.setMessage(getResources().getString(R.string.language_audio_player_noficiation))
			.setPositiveButton(getResources().getString(R.string.language_common_yes), new DialogInterface.OnClickListener() {
	 			@Override
	 			public void onClick(DialogInterface dialog, int which) {
	 				// Runs before finish so the current item and intent are read while the
	 				// activity is still alive.
	 				startBackgroundPlay();
	 				dialog.dismiss();
	 				finish();
	 			}
	 		})
			.setNegativeButton(getResources().getString(R.string.language_common_no), new DialogInterface.OnClickListener() {
	 			@Override
	 			public void onClick(DialogInterface dialog, int which) {
	 				// Declining background play stops and resets the player before the screen
	 				// closes.
	 				stop();
	 				dialog.dismiss();
	 				finish();
	 			}
	 		})
			.create();
		}
		
		return dialog;
	}
	
	private class UpdateControlUI implements Runnable {
		/**
		 * Volatile so a stop() made on another thread is seen by the worker's loop.
		 */
		private volatile boolean _start = true;
		
		public void stop() {
			_start = false;
		}
		
		private void update() {
			DtsLog.i("audio", Thread.currentThread().toString());
			// Views may only be changed on the handler's thread, so the refresh is posted there
			// instead of run on this worker. Posting at the front of the queue lets it run before
			// other pending messages.
			_handler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					updateControlUI();
				}
			});
		}
		
		@Override
		public void run() {
			update();
			// The loop sleeps, refreshes, then checks the flag. A stop during the sleep therefore
			// still allows one last refresh.
			while(_start) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				update();
			}
		}	
	};
}
