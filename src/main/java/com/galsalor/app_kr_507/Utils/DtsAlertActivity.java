/*
 * Shows a full-screen alert from the dts_alert layout: a translucent rounded background, a line of
 * text and an image, with the text and image chosen by resource ids that the starting intent
 * passes as the "message" and "image" extras. Tapping the background closes the activity.
 */
package com.galsalor.app_kr_507.Utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Theme.DtsThemeRoundBackgnd;

public class DtsAlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Removing the title has to happen before setContentView, because window features can't be
    	// requested once content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);  
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dts_alert);
        
        // background
        DtsThemeRoundBackgnd background = (DtsThemeRoundBackgnd) findViewById(R.id.dts_alert_backgnd);
        // ARGB colour: alpha 0xCC (204 of 255, about 80% opaque) over dark grey.
        background.setColorBackgnd(0xCC4C4C4C);
        background.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
        });
      
        // text
        TextView text = (TextView) findViewById(R.id.dts_alert_text);
        // Expects a valid string resource id; the default 0 is never one.
        int message_res = this.getIntent().getIntExtra("message", 0);
        text.setText(message_res);

        // image
        int image_res = this.getIntent().getIntExtra("image", 0);
        ImageView image = (ImageView) findViewById(R.id.dts_alert_image);
        // Decodes the whole drawable at its resource density.
        image.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), image_res));
    }
   
	
}
