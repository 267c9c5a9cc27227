/*
 * An ImageView that stretches its image to fill the view and clips drawing to a rounded rectangle
 * with 5 dp corners. It paints a solid grey fill when no bitmap has been set through
 * setImageBitmap.
 */
package com.galsalor.app_kr_507.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DtsRoundImageView extends ImageView {
	private Bitmap _backgndImage = null;

	public DtsRoundImageView(Context context) {
		this(context, null);
	}

	public DtsRoundImageView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public DtsRoundImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		this.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
	}
	
    @Override
    public void setImageBitmap (Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Only bitmaps set here are tracked; an image set by resource or drawable leaves the field
        // null, so the grey fill is drawn instead.
        _backgndImage = bitmap;
    }
	
	@Override
	protected void onDraw(Canvas canvas){

		final float w = getWidth();
		final float h = getHeight();
		// Corner radius in pixels, e.g. 10 at density 2.0.
		final float r = DtsApp.pixel(this.getContext(), 5);
		Path path1 = new Path();
		path1.addRoundRect(new RectF(0,0,w,h), r,r, Path.Direction.CW);
		// Clipping before drawing keeps both the grey fill and the image inside the rounded shape.
		canvas.clipPath(path1);
		
		if (_backgndImage == null) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(0xFF808080);
			canvas.drawRect(new RectF(0,0,w,h), p);
		}
		else
			super.onDraw(canvas);
	}
}
