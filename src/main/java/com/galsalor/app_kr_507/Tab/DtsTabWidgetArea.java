/*
 * A LinearLayout subclass with no behavior of its own; dispatchDraw only calls the parent's
 * drawing.
 */
package com.galsalor.app_kr_507.Tab;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DtsTabWidgetArea extends LinearLayout {

    public DtsTabWidgetArea(Context context) {
        super(context);
    }
    
    public DtsTabWidgetArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
