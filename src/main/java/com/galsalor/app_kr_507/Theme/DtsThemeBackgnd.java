/*
 * Paints bar and button backgrounds onto the canvas given at construction, so each instance serves
 * one draw pass. drawRect is the fixed dark style, and drawThemeRect is the same layout in the
 * theme's bar-button back color. drawThemeRoundRect paints a themed rounded button, and
 * drawThemeRoundRectMask lays a single color over the same rounded shape. The theme methods make a
 * darker shade by keeping the theme color's hue and saturation and setting its HSV value to 0.5.
 */
package com.galsalor.app_kr_507.Theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.galsalor.app_kr_507.Utils.DtsApp;

/**
 * this class draw bar backgnd and round button backgnd
 */
public class DtsThemeBackgnd {

	private Canvas _canvas;
	private Context _context;
	
	public DtsThemeBackgnd(Context context, Canvas canvas) {
		_canvas = canvas;
		_context = context;
	}

	// default background (black)
	public void drawRect(int width, int height, boolean isTouch) {
		/* upper gradient */
		Paint paint = new Paint();
		paint.setShader(
				new LinearGradient(0, 0, 0, height/2,
						0xff2e2e2e, 0xff151515,
						Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		// The gradient spans only the top half but the rect covers the full height; CLAMP extends
		// the end color downward, and the black fill next paints over the lower half.
		_canvas.drawRect(0, 0, width, height, paint);
		
		Paint lowGradation = new Paint();
		lowGradation.setColor(Color.BLACK);
		_canvas.drawRect(0, height/2, width, height, lowGradation);
		
		Paint line = new Paint();
		line.setColor(Color.BLACK);
		// Two one-pixel lines run along the top edge: black on row 0 and a lighter grey on row 1.
		_canvas.drawLine(0, 0, width, 0, line);
		line.setColor(0xff434343);
		_canvas.drawLine(0, 1, width, 1, line);
		
		// A pressed bar gets a translucent white rounded highlight inset by pixel(3), with corner
		// radius pixel(8).
		if(isTouch) {
			float space = DtsApp.pixel(_context, 3);
			float cornerRadius = DtsApp.pixel(_context, 8);

			Paint buttonFocus = new Paint();
			buttonFocus.setAntiAlias(true);
			buttonFocus.setColor(0x30ffffff);
			RectF roundRect = new RectF(space, space, width-space, height-space);
			_canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, buttonFocus);
		}
	}

	// theme background color
	public void drawThemeRect(int width, int height, boolean isTouch) {
		int backColor = Color.parseColor(
				DtsApp.getApp(_context).getSetting().getThemeBarButtonBackColor());
		float[] hsv = new float[3];
		Color.colorToHSV(backColor, hsv);
		// A value of 0.5 gives a fixed brightness: a color with value 0.8 comes out darker, but
		// one already below 0.5 comes out brighter.
		hsv[2] = 0.5f;
		int lowBackColor = Color.HSVToColor(hsv);

		/* upper gradient */
		Paint paint = new Paint();
		paint.setShader(
				new LinearGradient(0, 0, 0, height/2,
						lowBackColor, backColor,
						Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		_canvas.drawRect(0, 0, width, height/2, paint);

		Paint lowGradation = new Paint();
		lowGradation.setColor(backColor);
		_canvas.drawRect(0, height/2, width, height, lowGradation);

		Paint line = new Paint();
		line.setColor(backColor);
		_canvas.drawLine(0, 0, width, 0, line);
		line.setColor(lowBackColor);
		_canvas.drawLine(0, 1, width, 1, line);

		if(isTouch) {
			float space = DtsApp.pixel(_context, 3);
			float cornerRadius = DtsApp.pixel(_context, 8);

			Paint buttonFocus = new Paint();
			buttonFocus.setAntiAlias(true);
			buttonFocus.setColor(0x30ffffff);
			RectF roundRect = new RectF(space, space, width-space, height-space);
			_canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, buttonFocus);
		}
	}

	public void drawThemeRoundRectMask(int w, int h, int maskColor) {
		float rx = DtsApp.pixel(_context, 5);
		float ry = rx;

		Paint pt = new Paint();
		pt.setAntiAlias(true);
		pt.setColor(maskColor);
		RectF rtF = new RectF(0, 0, w, h);
		_canvas.drawRoundRect(rtF, rx, ry, pt);
	}

	public void drawThemeRoundRect(int w, int h, boolean isTouched) {

		int color = Color.parseColor(
				DtsApp.getApp(_context).getSetting().getThemeBarButtonBackColor());

		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] = 0.5f;
		int lowColor = Color.HSVToColor(hsv);

		float rx = DtsApp.pixel(_context, 5);
		float ry = rx;

		Paint pt;

		//== 껍질 ==//
		pt = new Paint();
		pt.setAntiAlias(true);
		pt.setColor(color);
		RectF rtF = new RectF(0, 0, w, h);
		_canvas.drawRoundRect(rtF, rx, ry, pt);

		//== 얼굴 ==//
		pt = new Paint();
		pt.setAntiAlias(true);
		pt.setColor(color);
		rtF = new RectF(1, 1, w-1, h-1);
		_canvas.drawRoundRect(rtF, rx, ry, pt);

		// 위쪽 절반 그라디언트.
		pt = new Paint();
		pt.setAntiAlias(true);
		pt.setShader(
				new LinearGradient(0, 0, 0, h/2,
						lowColor, color,
						Shader.TileMode.CLAMP));
		// The top-half gradient runs from the shade at the top edge to the full color at
		// mid-height.
		rtF = new RectF(1, 1, w-1, h/2);
		_canvas.drawRoundRect(rtF, rx, ry, pt);

		if(isTouched) {
			//== 눌려진 효과 ==//
			pt = new Paint();
			pt.setAntiAlias(true);
			// Alpha 0xaa is about two-thirds black, which darkens the whole face while it is
			// pressed.
			pt.setColor(0xaa000000);
			rtF = new RectF(1, 1, w-1, h-1);
			_canvas.drawRoundRect(rtF, rx, ry, pt);
		}
	}
}
