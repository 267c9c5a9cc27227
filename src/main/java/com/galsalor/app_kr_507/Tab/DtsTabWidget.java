/*
 * Acts as one tab button: a LinearLayout whose image and text children read its selected and
 * pressed flags when they draw. Its background is painted by DtsThemeBackgnd beneath those
 * children. composeLayout must run after the children are inflated, since it looks them up by id,
 * links them back to this widget and applies the theme's text color. The widget also carries an
 * Intent and a tag name, which DtsTabMain passes to getTabWidgetBy.
 */
package com.galsalor.app_kr_507.Tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Theme.DtsThemeBackgnd;
import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsTabWidget extends LinearLayout {
    
    public static int TAB_SIZE = 64;
    /**
     * This is static, so every tab shares it, and each composeLayout call overwrites it with the
     * theme's background color.
     */
    public static int TAB_BACKGND_COLOR;
    public static int TAB_BACKGND_COLOR_BORDER;
    public static int TAB_BACKGND_ALPHA = 204;
    
    private boolean _isSelected = false;
    private boolean _isTouched = false; // 押下状態

    private DtsTabWidgetImage _dtsTabImageView;
    private DtsTabWidgetText _dtsTabTextView;
	
	private Intent _intent;
	private String _tagName;

    public DtsTabWidget(Context context) {
        this(context, null);
    }
        
    public DtsTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public void init() {
        // The pressed state is set on down and cleared on up or cancel. The listener returns false
        // so the event still reaches normal click handling, and every event triggers a redraw.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (_isTouched) {
                        _isTouched = false;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    _isTouched = true;
                    break;
                }
                invalidate();
                return false;
            }
        });
    }
    
    public void composeLayout() {
        _dtsTabImageView = (DtsTabWidgetImage) findViewById(R.id.dts_tab_widget_image);
        _dtsTabImageView.setTabWidget(this);
        _dtsTabTextView = (DtsTabWidgetText) findViewById(R.id.dts_tab_widget_text);
        _dtsTabTextView.setTabWidget(this);
        
        DtsSetting setting = DtsApp.getApp(getContext()).getSetting();
        String textColor = setting.getThemeTabTextColor();
        String backgndColor = setting.getThemeTabBackgndColor();
        // Color.parseColor throws IllegalArgumentException if the theme string is not a recognised
        // color.
        int tc = Color.parseColor(textColor);
        TAB_BACKGND_COLOR = Color.parseColor(backgndColor);
        
        _dtsTabTextView.setTextColor(tc);
	}
    
    public boolean isSelected() {
        return _isSelected;
    }
    
    public boolean isTouched() {
        return _isTouched;
    }
    
    public void setSelected(boolean flag) {
        _isSelected = flag;
        invalidate();
    }

    public void setIntent(Intent i) {
        _intent = i;
    }
    
    public Intent getIntent() {
        return _intent;
    }

	public void setTagName(String tagName) {
	    _tagName = tagName;
	}

    public String getTagName() {
        return _tagName;
    }
    
    public int addValueColor(int color, float val) {
        float hsv[] = new float[3];
 
        //HSV変換
        Color.colorToHSV(color, hsv);
 
        // Raises only the brightness component and caps it at 1, so a value of 0.6 plus 0.5
        // becomes 1.0. The returned color is opaque, because HSVToColor without an alpha argument
        // sets alpha to 0xff.
        hsv[2] += val;
        if (hsv[2] > 1) {
            hsv[2] = 1;
        }
 
        //ARGB変換して戻す
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        
        int w = this.getWidth();
        int h = this.getHeight();
        
        DtsThemeBackgnd bk = new DtsThemeBackgnd(getContext(), canvas);
        
        // The background goes first so the children drawn by super appear on top of it.
        bk.drawRect(w, h, _isSelected);
        
        super.dispatchDraw(canvas);
        
    }

}
