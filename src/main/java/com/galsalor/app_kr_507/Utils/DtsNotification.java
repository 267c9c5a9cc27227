/*
 * Posts and cancels one status-bar notification under a numeric code, and tracks whether it is
 * shown through a boolean extra on the launch intent. Call make before isEnableNotify or remove:
 * until then neither has an intent, so isEnableNotify returns false and remove does nothing.
 */
package com.galsalor.app_kr_507.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galsalor.app_kr_507.R;

public class DtsNotification {
	
	private static String NotifyFlag = "start_notification";
	private int _code;
	private Notification _notify;
	private Intent _it; 
	
	public DtsNotification(int code) {
		_code = code;
	}
	
	public void make(Context c, String title, String contents, String time, Intent it) {
		// save intent
		_it = it;
		// The intent is kept and changed in place, so the caller's intent object carries the flag
		// as well.
		_it.putExtra(NotifyFlag, true);

		// setup notification
		_notify = new Notification(R.drawable.icon, title, System.currentTimeMillis());

		// set information; the code is the request code too, so each notification keeps its own extras
		PendingIntent contentIntent = PendingIntent.getActivity(c, _code, it, PendingIntent.FLAG_UPDATE_CURRENT);
		// The contents text is shown as the title line and the time text as the detail line; the
		// title argument is used only as the ticker.
		_notify.setLatestEventInfo(c, contents, time, contentIntent);
		
		// create
		NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(_code, _notify);
	}
	
	public boolean isEnableNotify() {
		// False before make and after remove.
		return (_it != null) ? _it.getBooleanExtra(NotifyFlag, false) : false;
	}
	
	public void remove(Context c) {
		if( _it != null	)
			_it.putExtra(NotifyFlag, false);

		if( _notify != null ) {
			NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels by code, so another instance using the same code would cancel this
			// notification too.
			notificationManager.cancel(_code);
			_notify = null;
		}
	}

}
