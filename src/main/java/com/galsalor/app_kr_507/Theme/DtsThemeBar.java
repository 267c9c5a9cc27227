/*
 * A relative layout that paints its own bar background before its children. It uses the fixed dark
 * style when the default flag is set and the theme color from settings otherwise, and never adds
 * the pressed highlight.
 */
package com.galsalor.app_kr_507.Theme;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DtsThemeBar extends RelativeLayout {

	private boolean _isDefaultTheme = false;

	public DtsThemeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DtsThemeBar(Context context) {
		this(context, null);
	}

	public DtsThemeBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setDefalutTheme(boolean isDefault) {
		_isDefaultTheme = isDefault;
	}

	public boolean isDefaultTheme() {
		return _isDefaultTheme;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		DtsThemeBackgnd bg = new DtsThemeBackgnd(getContext(), canvas);
		// The flag is read on every draw, so a change shows at the next redraw.
		if(isDefaultTheme())
			bg.drawRect(width, height, false);
		else
			bg.drawThemeRect(width, height, false);

		super.dispatchDraw(canvas); /** to fill child views */
	}
}
