/*
 * Fetches the body at a URL over HttpURLConnection into a byte array and, for images, decodes
 * those bytes to a Bitmap. Failures are printed and become a null result rather than being thrown,
 * so callers must check for null.
 */
package com.galsalor.app_kr_507.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DtsHttpDownload {
	public static Bitmap downloadImage(String imageurl) {
		Bitmap bmp = null;
 		try {
 			// input stream
 			byte[] dataarray = download(imageurl);
 			if( dataarray != null ) {
 				// decodeByteArray returns null for bytes it can't decode, so a body that is not an
 				// image also yields null.
 				bmp = BitmapFactory.decodeByteArray(dataarray, 0, dataarray.length);
 			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
 		return bmp;
	}
	
	public static byte[] download(String imageurl) {
 		URL url = null;
 		byte[] dataarray = null;
 		HttpURLConnection connection = null;
 		
 		try {
 			// image url
 			url = new URL(imageurl);
		
 			connection = (HttpURLConnection) url.openConnection();
 			connection.setDoInput(true);
 			connection.connect();
 			
 			InputStream is = connection.getInputStream();
 			
 			ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
 			int temp = 0;
 			
 			// Reads in 10 KB (10240-byte) chunks; read returns -1 at the end of the stream, which
 			// ends the loop.
 			byte[] temparray = new byte[1024 * 10]; 
 			while((temp = is.read(temparray)) > 0){ 
 				bos.write(temparray, 0, temp); 
 			}
 			// Set before the closes, so a failure while closing still returns the full data.
 			dataarray = bos.toByteArray();
 			
 			is.close();
 			bos.close();
 			
 			connection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// Also on a failure midway, which skips the closes above; this closes the stream too.
			if (connection != null)
				connection.disconnect();
		}
		// Null when the URL is malformed, the connection or the read fails, or memory runs out.
		return dataarray;
 		
 	}
}
