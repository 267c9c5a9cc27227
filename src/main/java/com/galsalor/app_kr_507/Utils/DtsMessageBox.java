/*
 * Shows short Toast messages, with an overload that prints an int as decimal text.
 */
package com.galsalor.app_kr_507.Utils;

import android.content.Context;
import android.widget.Toast;

public class DtsMessageBox {
	public static void show(Context c, int number) {
		show(c, String.format("%d", number));
	}
	
	public static void show(Context c, String text) {
		Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
	}
}
