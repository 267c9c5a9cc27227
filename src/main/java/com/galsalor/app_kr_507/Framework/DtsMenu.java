/*
 * Shows a menu screen over a dimmed window, with a close button and browser, email, Twitter and
 * Facebook buttons. Each of those four buttons is hidden when its flag in the stored settings is
 * off. Each button runs its matching hook and then slides the menu panel out. The activity
 * finishes only when that slide-out animation ends. The panel slides in from below as soon as the
 * screen is built.
 */
package com.galsalor.app_kr_507.Framework;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Theme.DtsButton;
import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsMenu extends DtsActivity
{
	/**
	 * These hooks do nothing here; each visible button calls one before closing, so a subclass can
	 * override them to do the work.
	 */
	public void dtsOnSendTwitter() {}
	public void dtsOnSendFacebook() {}
	public void dtsOnSendEmail() {}
	public void dtsOnOpenBrowser() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must run before setContentView, or Android refuses the feature request once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fresh LayoutParams replaces the window attributes and sets only the dim flag, dimming
		// whatever lies behind the menu by 60 percent.
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		param.dimAmount = 0.6f;
		getWindow().setAttributes(param);
		setContentView(R.layout.dts_menu);
		//닫기버튼 
		DtsButton btn = (DtsButton)findViewById(R.id.dts_menu_close);
		btn.setCancel(true);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Closing only starts the slide-out; finish() is called later, from the
				// animation's end listener.
				showAnimation( false);
			}
		});
		//브라우저버튼 
		View view = findViewById(R.id.dts_menu_browser);
		// A hidden button still gets its listener below, but a GONE view takes no clicks, so it
		// never fires.
		if(!DtsApp.getApp(this).getSetting().isUseBrowser())
		{
			view.setVisibility( View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dtsOnOpenBrowser();
				showAnimation( false);
			}
		});
		//이메일버튼 
		view = findViewById(R.id.dts_menu_mail);
		if(!DtsApp.getApp(this).getSetting().isUseMail())
		{
			view.setVisibility( View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dtsOnSendEmail();
				showAnimation( false);
			}
		});
		//트위터버튼 
		view = findViewById(R.id.dts_menu_twitter);
		if(!DtsApp.getApp(this).getSetting().isUseTwitter())
		{
			view.setVisibility( View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dtsOnSendTwitter();
				showAnimation( false);
			}
		});
		//페이스북버튼 
		view = findViewById(R.id.dts_menu_facebook);
		if(!DtsApp.getApp(this).getSetting().isUseFacebook())
		{
			view.setVisibility( View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dtsOnSendFacebook();
				showAnimation( false);
			}
		});
		// Slides the panel in once all buttons are wired.
		showAnimation( true);
	}
	/**
	 * The Y offsets are fractions of the panel's own height. Entering moves it from 1.0 to 0.0,
	 * rising from one full height below into place. Leaving moves it from 0.0 to 1.0, dropping out
	 * of sight. Only the leaving run adds a listener, which ends the activity after the 300 ms
	 * slide, so the screen stays visible while it plays.
	 */
	public void showAnimation( boolean entering)
	{
		TranslateAnimation anim = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, entering?1.0f:0.0f, TranslateAnimation.RELATIVE_TO_SELF, entering?0.0f:1.0f
		);
		if(!entering)
		{
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					finish();
				}
			});
		}
		anim.setDuration(300);
		// Only the wrapper view moves; the dimmed window stays in place until finish().
		findViewById(R.id.dts_menu_wraper).startAnimation( anim);
	}
}
