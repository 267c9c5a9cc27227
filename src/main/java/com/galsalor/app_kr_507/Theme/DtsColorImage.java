/*
 * Shows its image recolored to the theme's bar-button foreground color. The color is read from the
 * app settings on every draw and applied as a color filter before ImageView draws the drawable.
 */
package com.galsalor.app_kr_507.Theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsColorImage extends ImageView {

	public DtsColorImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DtsColorImage(Context context) {
		this(context, null);
	}

	public DtsColorImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Color.parseColor throws IllegalArgumentException if the setting is not a recognized
		// color string.
		int color = Color.parseColor(
				DtsApp.getApp(getContext()).getSetting().getThemeBarButtonForeColor());

		/**
		 * SRC_IN tints the image with the theme color, keeping its alpha.
		 */
		getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		super.onDraw(canvas);
	}
}
