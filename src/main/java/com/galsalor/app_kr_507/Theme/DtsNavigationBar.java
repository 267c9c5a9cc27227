/*
 * Inflates the navigation bar layout into itself and gives the action, next and previous images
 * press feedback by dimming them while held. All three touch listeners route to changeImageAlpha.
 * It halves the image alpha on down, restores it on cancel or up, and fires the click on up. The
 * page label takes the theme's bar-button foreground color.
 */
package com.galsalor.app_kr_507.Theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsNavigationBar extends FrameLayout {
    public DtsNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public DtsNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtsNavigationBar(Context context) {
        this(context, null);
    }

	/**
	 * Returns true for down and cancel so the gesture stays with this image; on up it returns
	 * false after calling performClick itself.
	 */
	public boolean changeImageAlpha(ImageView iv, MotionEvent event) {
		boolean useEvent = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// setAlpha(int) takes 0 to 255, so 128 is about half opacity.
				iv.setAlpha(128);
				useEvent = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				iv.setAlpha(255);
				useEvent = true;
				break;
			case MotionEvent.ACTION_UP:
				iv.setAlpha(255);
				iv.performClick();
				break;
		}
		return useEvent;
	}


	public void initLayout() {
		// The context must be an Activity; the cast fails for any other context.
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.dts_navigation_bar, this);
		findViewById(R.id.dts_navigation_bar_action).setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return changeImageAlpha((ImageView)v, event);
			}
		});
		findViewById(R.id.dts_navigation_bar_next).setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return changeImageAlpha((ImageView)v, event);
			}
		});
		findViewById(R.id.dts_navigation_bar_prev).setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return changeImageAlpha((ImageView)v, event);
			}
		});
		int foreColor = Color.parseColor(
				DtsApp.getApp(getContext()).getSetting().getThemeBarButtonForeColor());
		TextView etPage = (TextView) findViewById(R.id.dts_navigation_bar_page);
		etPage.setTextColor(foreColor);
	}
}
