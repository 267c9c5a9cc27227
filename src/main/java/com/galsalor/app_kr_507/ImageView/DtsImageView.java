/*
 * Displays a DtsImageItem's bitmap through an image matrix built from two parts: a centre-fit of
 * the bitmap into the view, then the item's own _mat, which the touch gestures edit. setImageItem
 * and onSizeChanged rebuild the matrix, and each move event edits _mat and then rebuilds it.
 * Because the gestures write into the item rather than the view, the item carries its pan and zoom
 * to the next view that shows it.
 */
package com.galsalor.app_kr_507.ImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows one photo fitted to the view; a drag moves it and a pinch zooms it. The move and zoom are
 * kept in the item's _mat, on top of the fit, so a photo keeps its place when it comes back.
 */
public class DtsImageView extends ImageView {
	/**
	 * Gesture state: DRAG after one finger goes down, ZOOM after a second finger lands far enough
	 * away, NONE after any finger lifts.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private DtsImageItem _item = null;
	private Bitmap _bitmap = null;
	private int _mode = NONE;
	private PointF _last = new PointF();
	private PointF _mid = new PointF();
	private float _lastDistance;

	public DtsImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the item's _img, or its _imgThumb until _img has loaded.
	 */
	public void setImageItem(DtsImageItem item) {
		_item = item;
		_bitmap = (item._img != null) ? item._img : item._imgThumb;
		setImageBitmap(_bitmap);
		applyMatrix();
	}

	private void applyMatrix() {
		Matrix matrix = new Matrix();
		// With no bitmap, or before layout gives a width, an identity matrix is set; onSizeChanged
		// applies the fit once the size is known.
		if (_bitmap != null && getWidth() > 0) {
			matrix.setRectToRect(new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			// postConcat applies _mat after the fit, so its moves and scales are in view pixels.
			matrix.postConcat(_item._mat);
		}
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (_item == null)
			return false;

		// ACTION_MASK strips the pointer index that multi-touch actions carry.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			_last.set(event.getX(), event.getY());
			_mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			_lastDistance = distance(event);
			// Fingers closer than 10 px are taken as one.
			if (_lastDistance > 10f) {
				_mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				_mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (_mode == DRAG) {
				// Moves by the change since the last event, then makes this point the new base.
				_item._mat.postTranslate(event.getX() - _last.x, event.getY() - _last.y);
				_last.set(event.getX(), event.getY());
			} else if (_mode == ZOOM) {
				float distance = distance(event);
				if (distance > 10f) {
					// Scales by the ratio to the previous spread, about the midpoint of the first
					// two fingers: fingers going from 100 to 120 px apart scale by 1.2.
					float scale = distance / _lastDistance;
					_item._mat.postScale(scale, scale, _mid.x, _mid.y);
					_lastDistance = distance;
				}
			}
			applyMatrix();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			_mode = NONE;
			break;
		}
		return true;
	}
}
