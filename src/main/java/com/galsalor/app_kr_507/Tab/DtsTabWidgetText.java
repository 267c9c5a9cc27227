/*
 * Shows a tab's label, colored at each draw from its owning DtsTabWidget's selected flag.
 */
package com.galsalor.app_kr_507.Tab;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class DtsTabWidgetText extends TextView {

    private DtsTabWidget _dtsTabWidget = null;

    public DtsTabWidgetText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public DtsTabWidgetText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DtsTabWidgetText(Context context) {
        super(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The label is opaque white when selected and half-transparent white otherwise. This
        // replaces the theme color that DtsTabWidget.composeLayout sets, and setTabWidget must
        // have been called before drawing.
        boolean flag = _dtsTabWidget.isSelected();
        if (flag) {
            this.setTextColor(0xffffffff);
        } else {
            this.setTextColor(0x80ffffff);
        }
        super.onDraw(canvas);
    }

    public void setTabWidget(DtsTabWidget widget) {
        _dtsTabWidget = widget;
    }
}
