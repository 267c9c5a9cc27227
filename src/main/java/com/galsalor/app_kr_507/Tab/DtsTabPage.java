/*
 * Draws a row of small dot views used as a page indicator: setTotalPage rebuilds one dot per page,
 * and setCurrentPage lights the dot at the given index.
 */
package com.galsalor.app_kr_507.Tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsTabPage extends LinearLayout {

	public DtsTabPage(Context context) {
		this(context, null);
	}

	public DtsTabPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		
	public void setTotalPage(int count) {
		// Old dots are removed first, so repeated calls replace the row, and a count of zero
		// leaves it empty. Dot size and right margin both go through DtsApp.pixel and are rounded
		// to whole pixels.
		removeAllViews();
		int size = Math.round(DtsApp.pixel(getContext(), 6));
		int margin = Math.round(DtsApp.pixel(getContext(), 5));
		for(int cc = 0 ; cc < count; cc++){
			DtsTabPageElement pe = new DtsTabPageElement(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,size);
			lp.gravity = Gravity.CENTER;
			lp.rightMargin = margin;
			pe.setLayoutParams(lp);
			this.addView(pe);
		}
	}

	public void setCurrentPage(int page) {
		int count = this.getChildCount();
		for (int cc = 0; cc < count; cc++) {
			DtsTabPageElement pe = (DtsTabPageElement) getChildAt(cc);
			// An index outside 0 to count-1 leaves every dot unlit.
			pe.setActive((cc == page));
		}
	}
	
	public class DtsTabPageElement extends FrameLayout {
		private boolean _isActive = false;

		public DtsTabPageElement(Context context) {
			super(context);
		}
		
		public void setActive(boolean flag) {
			_isActive = flag;
			invalidate();
		}

	    @Override
	    protected void dispatchDraw(Canvas canvas) {
	    	super.dispatchDraw(canvas);
	     
	    	Paint p = new Paint();
	        p.setAntiAlias(true);
	        // The dot is a circle drawn over any children, centred, with a radius of half the
	        // width. It is near-opaque white when active and near-opaque grey otherwise.
	        if (_isActive) {
	            p.setColor(0xddffffff);
	        }
	        else {
	            p.setColor(0xdd808080);
	        }
	        
	        int cx = this.getWidth();
	        int cy = this.getHeight(); 
	        
	        canvas.drawCircle(cx/2, cy/2, cx/2, p);
	    }
	}
	
}
