/*
 * Shows one full-screen image on a white background and closes itself after 1500 ms, which hands
 * control back to the activity that launched it.
 */
package com.galsalor.app_kr_507;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class DtsSplash extends Activity{

	/**
	 * This is static so a caller can set it before launch; it is cleared after showing, so a later
	 * launch without setBitmap uses the bundled drawable.
	 */
	private static Bitmap _bitmap = null;
	
	public static void setBitmap(Bitmap bitmap){
		_bitmap = bitmap;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (_bitmap == null) {
			_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
		}

		ImageView image = new ImageView(this);
		image.setScaleType(ScaleType.FIT_XY);
		image.setBackgroundColor(Color.WHITE);
		image.setImageBitmap(_bitmap);
		setContentView(image);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing the bitmap stops a later splash from reusing this image.
				_bitmap = null;
				DtsSplash.this.finish();
			}
		}, 1500);
	}

}
