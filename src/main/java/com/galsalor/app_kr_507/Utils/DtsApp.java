/*
 * Static helpers for the application object, dp-to-pixel conversion and device identity strings
 * from Build and TelephonyManager.
 */
package com.galsalor.app_kr_507.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galsalor.app_kr_507.DtsApplication;

@SuppressWarnings("deprecation")
public class DtsApp {
	public static DtsApplication getApp(Context c) {
		// The context must be an Activity; any other Context fails the cast with
		// ClassCastException.
		return (DtsApplication) ((Activity) c).getApplication();
	}

	public static float pixel(Context c, int dp) {
		// Scales by display density, e.g. 10 dp at density 1.5 gives 15.0 px; the result is not
		// rounded.
		return c.getResources().getDisplayMetrics().density * dp;
	}
	
	public static String getSdkVersion() {
		return Build.VERSION.SDK;
	}

	public static String getDeviceModel() {
		return Build.DEVICE;
	}
	
	public static String getUniqueDeiveId(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the READ_PHONE_STATE permission.
		return tm.getDeviceId();
	}
}
