/*
 * A linear layout with a rounded card background drawn beneath its children. A border-colored
 * rounded rect is drawn first, and the background color is drawn over it one pixel inset, leaving
 * a one-pixel rim. Both colors can be changed through setters; they default to translucent grey
 * and white.
 */
package com.galsalor.app_kr_507.Theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsThemeRoundBackgnd extends LinearLayout {

	private int _colorBorder = 0xccababab;
	private int _colorBackgnd = Color.WHITE;

	public DtsThemeRoundBackgnd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Neither setter triggers a redraw; the new color shows the next time the view draws.
	 */
	public void setColorBorder(int colorBorder) {
		_colorBorder = colorBorder;
	}

	public void setColorBackgnd(int colorBackgnd) {
		_colorBackgnd = colorBackgnd;
	}

	public DtsThemeRoundBackgnd(Context context) {
		this(context, null);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		
		float rx = DtsApp.pixel(getContext(), 15);
		float ry = rx;
		
		Paint pt = new Paint();
		pt.setAntiAlias(true);
		pt.setColor(_colorBorder);
		RectF rtF = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rtF, rx, ry, pt);
		
		pt.setColor(_colorBackgnd);
		rtF.set(1, 1, width-1, height-1);
		canvas.drawRoundRect(rtF, rx, ry, pt);
		
		super.dispatchDraw(canvas); /**< to fill child views */
	}

}
