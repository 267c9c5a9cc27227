/*
 * Draws a rounded button face behind the standard button text and tints it while a finger is down.
 * onDraw paints a dark gradient frame, then an inset two-tone face whose colors and text color
 * depend on the cancel flag, then the mask color, then a blue overlay while touched, and finally
 * lets Button draw the label on top. The view listens to its own touches only to flip the touched
 * flag and redraw. It returns false so normal click handling still runs.
 */
package com.galsalor.app_kr_507.Theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsButton extends Button implements View.OnTouchListener {

	private boolean _isTouched = false;
	private boolean _isCancel = false;
	/**
	 * Alpha is the top byte; at zero the mask pass leaves the face unchanged.
	 */
	private int _maskColor = 0x00ffffff;  // default is not-modify image

	public DtsButton(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		setOnTouchListener(this);
	}

	public DtsButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DtsButton(Context context) {
		this(context, null); /* call the other constructor to do the initialization */
	}

	/**
	 * the Cancel button draw another color
	 */
	public void setCancel(boolean isCancel) {
		_isCancel = isCancel;
	}

	/**
	 * color drawn over the button face.
	 */
	public void setMaskColor(int maskColor) {
		_maskColor = maskColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int w = getWidth();
		int h = getHeight();

		Paint paint;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(
				new LinearGradient(0, 0, 0, h,
						0xff18191c, 0xff3b3e45,
						Shader.TileMode.CLAMP));
		RectF rFrect = new RectF(0, 0, w, h);

		// The frame uses radius pixel(8); the face below is inset by pixel(3) with radius
		// pixel(6).
		float rx = DtsApp.pixel(getContext(), 8);
		float ry = rx;
		canvas.drawRoundRect(rFrect, rx, ry, paint);


		{
			int[] colors;

			float space = DtsApp.pixel(getContext(), 3);
			float cornerRadius = DtsApp.pixel(getContext(), 6);

			if(_isCancel) {
				colors = new int[]{
						/*0*/ 0xff6a7076, 0xff303740,
						/*1*/ 0xff3f454e, 0xff3f454e
				};
				// The text color follows the face: white on the dark cancel face, black on the
				// light one.
				setTextColor(Color.WHITE);
			} else {
				colors = new int[]{
						/*0*/ 0xfff0f1f1, 0xffded2d4,
						/*1*/ 0xffc0c1c4, 0xffc0c1c4
				};
				setTextColor(Color.BLACK);
			}

			paint = new Paint();
			paint.setAntiAlias(true);
			// Stops 0, 0.5, 0.5, 1 make a hard split at mid-height: the top half blends the first
			// two colors, and the bottom half is flat because the last two colors are equal.
			paint.setShader(
					new LinearGradient(0, 0, 0, h,
							colors,
							new float[]{ 0, 0.5f, 0.5f, 1 },
							Shader.TileMode.CLAMP));

			rFrect = new RectF(space, space, w - space, h - space);
			canvas.drawRoundRect(rFrect, cornerRadius, cornerRadius, paint);
		}

		applayMaskColor(_maskColor, canvas);

		// The touch overlay comes after the mask so it shows on top of it; alpha 0x33 is about 20%
		// opacity.
		if(_isTouched)
			applayMaskColor(0x330000ff, canvas);

		// This is drawn last so the label sits above all the fills.
		super.onDraw(canvas);
	}

	private void applayMaskColor(int maskColor, Canvas canvas) {
		Paint paint;
		RectF rFrect;
		int w = getWidth();
		int h = getHeight();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(maskColor);

		float space = DtsApp.pixel(getContext(), 3);
		float cornerRadius = DtsApp.pixel(getContext(), 6);

		rFrect = new RectF(space, space, w - space, h - space);
		canvas.drawRoundRect(rFrect, cornerRadius, cornerRadius, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				_isTouched = true;
				this.invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				_isTouched = false;
				this.invalidate();
				break;
		}
		return false;  /* return false: let handle the other event */
	}

}
