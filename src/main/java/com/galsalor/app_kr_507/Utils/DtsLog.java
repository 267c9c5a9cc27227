/*
 * Thin wrappers over Android's info-level Log that turn numbers into text and let a single string
 * serve as the tag.
 */
package com.galsalor.app_kr_507.Utils;

import android.util.Log;

public class DtsLog {
	

	public static void i(String mark, String contents) {
		Log.i(mark, contents);
	}
	
	public static void i(String mark, int value) {
		i(mark, String.valueOf(value));
	}
	
	public static void i(String mark, float value) {
		i(mark, String.valueOf(value));
	}
	
	public static void i(String contents) {
		// The text becomes the tag and the message is empty.
		i(contents, "");
	}
}
