/*
 * Reports whether Wi-Fi or mobile data is both available and connected, using
 * ConnectivityManager's per-type network info, and gives the platform API level as an int. Each
 * call queries the system service again, so a result reflects the moment of that call.
 */
package com.galsalor.app_kr_507.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DtsAndroidStateChecker {

	public static boolean isConnectWifi(Context c) {
		ConnectivityManager manager = (ConnectivityManager) c.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// devices without this network type report no info
		if (wifi == null) return false;
		
		boolean isWifiAvail = wifi.isAvailable();
		boolean isWifiConn = wifi.isConnected();
		
		// Being available is not enough, since a network can be available but not yet connected.
		return isWifiAvail && isWifiConn;
	}
	
	public static boolean isConnect3G(Context c) {
		ConnectivityManager manager = (ConnectivityManager) c.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// devices without a mobile radio report no info
		if (mobile == null) return false;
		
		boolean isMobileAvail = mobile.isAvailable();
		boolean isMobileConn = mobile.isConnected();
		
		return isMobileAvail && isMobileConn;
	}

	public static boolean isConnectNetwork(Context c) {
		// Wi-Fi is checked first, and mobile is queried only when Wi-Fi is down.
		return isConnectWifi(c) || isConnect3G(c);
	}
	
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
