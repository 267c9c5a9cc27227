/*
 * Downloads a URL into memory in 10 KB reads through URLConnection, which picks HTTP or HTTPS from
 * the scheme, and reports progress after every read.
 */
package com.galsalor.app_kr_507.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads the whole body of an http or https address.
 */
public class DtsSslHttp {

	public interface IAsyncDownloadEvent {
		public void onDownload(int allData, int currentData);
	}

	/**
	 * size is the expected length in bytes (the response's own length when 0 or less). Calls
	 * event with the bytes read so far; returns null when the download fails.
	 */
	public static byte[] getBinary(String url, int size, IAsyncDownloadEvent event) {
		try {
			URLConnection connection = new URL(url).openConnection();
			InputStream is = connection.getInputStream();
			// getContentLength gives -1 when the response states no length, so all can be -1.
			int all = (size > 0) ? size : connection.getContentLength();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 10];
			int len;
			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
				// currentData is the running total, e.g. 10240 after the first full read.
				event.onDownload(all, bos.size());
			}
			is.close();
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
