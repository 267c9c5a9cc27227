/*
 * Shows a tab's icon, drawn fully opaque when its owning DtsTabWidget is selected or pressed.
 * Otherwise it is drawn at 204 of 255 alpha, about 80 percent.
 */
package com.galsalor.app_kr_507.Tab;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DtsTabWidgetImage extends ImageView {

    private DtsTabWidget _dtsTabWidget = null;

    public DtsTabWidgetImage(Context context) {
        super(context, null);
    }
    
    public DtsTabWidgetImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DtsTabWidgetImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public void init() {
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        // setTabWidget has to be called before the first draw, since both flags are read from the
        // owner here.
        boolean flag = _dtsTabWidget.isSelected();
        boolean isTouched = _dtsTabWidget.isTouched();
        if (flag || isTouched) {
            setAlpha(0xff);
        } else {
            setAlpha(204);
        } 
        super.onDraw(canvas);
    }
    
    public void setTabWidget(DtsTabWidget widget) {
        _dtsTabWidget = widget;
    }
}
