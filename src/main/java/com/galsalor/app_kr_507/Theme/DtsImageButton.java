/*
 * Draws an image button on a themed rounded background. DtsThemeBackgnd paints the face, darkened
 * while touched; the drawable is tinted with the theme foreground color and drawn shrunk by a
 * margin; and a translucent white veil covers the whole button when it is disabled. The view is
 * its own touch listener and uses it to track the pressed state. It returns false so clicks still
 * reach other handlers.
 */
package com.galsalor.app_kr_507.Theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsImageButton extends ImageView implements View.OnTouchListener {
		
	private boolean _isTouched = false;

	public DtsImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DtsImageButton(Context context) {
		this(context, null);
	}
	
	public DtsImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void init() {
		setOnTouchListener(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		int w = getWidth();
		int h = getHeight();
		
		DtsThemeBackgnd themeBackgnd = new DtsThemeBackgnd(getContext(), canvas);
		themeBackgnd.drawThemeRoundRect(w, h, _isTouched);
		
		int color = Color.parseColor(
				DtsApp.getApp(getContext()).getSetting().getThemeBarButtonForeColor());

		/**
		 * SRC_IN tints the image with the theme color, keeping its alpha.
		 */
		getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

		int space = Math.round(DtsApp.pixel(getContext(), 5));
		Rect bounds = getDrawable().getBounds();
		int l = bounds.left;
		int t = bounds.top;
		int r = bounds.right;
		int b = bounds.bottom;

		getDrawable().setBounds(l + space, t + space, r - space, b - space);
		// The drawable is painted here directly rather than through ImageView; with bounds
		// 0,0,40,40 and a space of 5 it draws at 5,5,35,35.
		getDrawable().draw(canvas);

		/**
		 * restore the original bounds
		 */
		getDrawable().setBounds(l, t, r, b);

		// 0x80ffffff is half-opaque white laid over the button's full rounded rect.
		if(!this.isEnabled())
			themeBackgnd.drawThemeRoundRectMask(w, h, 0x80ffffff);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_isTouched = true;
			this.invalidate();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			_isTouched = false;
			this.invalidate();
			break;
		}
		return false;
	}
}
