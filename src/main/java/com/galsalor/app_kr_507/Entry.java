/*
 * A no-title launch activity that runs the auto-update step and then moves through its screens
 * with startActivityForResult. The sequence is an optional splash, then a second splash when
 * isSplashBanner is set, then the framework, and Entry finishes once the framework returns.
 * onCreate does not call start(); the sequence begins from a REQ_START result or an outside call.
 */
package com.galsalor.app_kr_507;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galsalor.app_kr_507.AutoUpdate.DtsAutoUpdate;
import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.Utils.DtsApp;

public class Entry extends Activity{
	public static final int REQ_SPLASH_LOGO = 1;
	public static final int REQ_SPLASH_LOGO_GALSALOR = 2;
	public static final int REQ_FINISH = 3;
	public static final int REQ_START = 4; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DtsAutoUpdate.autoUpdate(this);
	}
	
	public void start(){
		if (DtsApplication.SHOW_SLASH_IMAGE) {
			showSplashLogo();
		} else {
			showFramework();
		}
	}
	
	public void showSplashLogo(){
		Intent intent = new Intent(this, DtsSplash.class);
		// The bitmap must be set before launch, because DtsSplash reads it in onCreate; if it is
		// null, the splash falls back to the bundled drawable.
		DtsSplash.setBitmap(DtsApp.getApp(this).getSetting().getThemeMainSlpashImage(this));
		startActivityForResult(intent, REQ_SPLASH_LOGO);
	}
	
	public void showSplashGalsaLorLogo(){
		// No bitmap is passed here, so this splash shows the bundled drawable, since the first
		// splash cleared the shared bitmap.
		Intent intent = new Intent(this, DtsSplash.class);
		startActivityForResult(intent, REQ_SPLASH_LOGO_GALSALOR);
	}
	
	public void showFramework(){
		Intent intent = new Intent(this, DtsFramework.class);
		startActivityForResult(intent, REQ_FINISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is ignored, so each step moves on however the child closed, even on back
		// press.
		switch (requestCode){
		case REQ_SPLASH_LOGO:
			if (DtsApp.getApp(this).getSetting().isSplashBanner()) {
				showSplashGalsaLorLogo();
			} else {
				showFramework();
			}
			break;
		case REQ_SPLASH_LOGO_GALSALOR:
			showFramework();
			break;
			
		case REQ_FINISH:
			finish();
			break;
		case REQ_START:
			start();
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
