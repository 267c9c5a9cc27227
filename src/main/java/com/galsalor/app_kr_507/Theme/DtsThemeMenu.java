/*
 * A linear layout that paints a translucent menu background under its children: a grey gradient
 * band of height pixel(23) at the top, a dark line and a light line along the top edge, and a
 * flat, darker fill for the rest.
 */
package com.galsalor.app_kr_507.Theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsThemeMenu extends LinearLayout {
	
	public DtsThemeMenu(Context context) {
		this(context, null);
	}
	
	public DtsThemeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		
		float gradientHeight = DtsApp.pixel(getContext(), 23);
		
		// upper gradation
		Paint gradation = new Paint();
		// Every color here uses alpha 0xdd, about 87% opaque, so what lies behind shows faintly.
		gradation.setShader(
				new LinearGradient(0, 0, 0, gradientHeight,
						0xdda8adb4, 0xdd7a7f8a,
						Shader.TileMode.CLAMP));
		gradation.setAntiAlias(true);
		canvas.drawRect(0, 0, width, gradientHeight, gradation);
		
		Paint upperLine = new Paint();
		upperLine.setColor(0xff363a3d);
		canvas.drawLine(0, 0, width, 0, upperLine);
		upperLine.setColor(0xffe0e2e4);
		canvas.drawLine(0, 1, width, 1, upperLine);
		
		// lower area
		Paint lowRect = new Paint();
		lowRect.setColor(0xdd60656f);
		canvas.drawRect(0, gradientHeight, width, height, lowRect);

		super.dispatchDraw(canvas); /** to fill child views */
	}
}
