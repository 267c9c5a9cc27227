/*
 * Downloads an image through DtsHttpDownload and can scale it to a given size, either
 * synchronously or on a DtsAsyncTask that reports to an IThumbComplate callback. The async path
 * keeps the URL, size, callback and result in fields, so a second call before the first finishes
 * overwrites them and both tasks then share them.
 */
package com.galsalor.app_kr_507.Utils;

import android.graphics.Bitmap;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;

public class DtsImageThumbnail {

	private Bitmap _bmp;
	private IThumbComplate _callback;
	private DtsAsyncTask _task;
	private String _url;
	private int _cx;
	private int _cy;
	/**
	 * A caller's value, handed back unchanged to both callback methods.
	 */
	private Object _param;
	
	public DtsImageThumbnail() {
		this(null);
	}
	
	public DtsImageThumbnail(Object param) {
		_param = param;
	}
	
	public void downThumbnail(String url, IThumbComplate callback, int cx, int cy) {
		_cx = cx;
		_cy = cy;
		_url = url;
		_callback = callback;
		
		_task = new DtsAsyncTask();
		_task.start(new DtsAsyncTask.IProcess() {
			public void dtsOnAsyncTaskBegin(Object[] param) {
			}
			
			public void dtsOnAsyncTaskUpdateUI(int currentPos, int totalCount, Object param) {
				
			}
			
			public void dtsOnAsyncTaskEnd(boolean isSucess, Object[] param) {
				// Reports even when the download failed, with the bitmap then null.
				_callback.dtsThumbComplateInUiThread(_param, _bmp);
			}
			
			public boolean dtsOnAsyncTask(DtsAsyncTask task, Object[] param) {
				_bmp = download(_url, _cx, _cy);
				// Called from the task's work method, so this callback runs off the UI thread.
				_callback.dtsThumbCompleteInWorkThread(_param, _bmp);
				return (_bmp != null);
			}
		});
	}
	
	public void downImage(String url, IThumbComplate callback) {
		// -1 for both sizes means no scaling.
		downThumbnail(url, callback, -1, -1);
	}
	
	public Bitmap downImage(String url) {
		return downThumbnail(url, -1, -1);
	}
	
	public Bitmap downThumbnail(String url, int cx, int cy) {
		return DtsImageThumbnail.download(url, cx, cy);
	}
	
	public static Bitmap scaleBitmap(Bitmap bmp, int cx, int cy) {
		// Stretches to exactly cx by cy, ignoring aspect ratio; with filtering off, nearest pixels
		// are picked rather than smoothed.
		return (bmp != null) ? android.graphics.Bitmap.createScaledBitmap(bmp, cx, cy, false) : null;
	}
	
	public interface IThumbComplate {
		public void dtsThumbCompleteInWorkThread(Object param, Bitmap bmp);
		public void dtsThumbComplateInUiThread(Object param, Bitmap bmp);
	}

	private static Bitmap coreDownload(String url) {
		return DtsHttpDownload.downloadImage(url);
	}
	
	public static Bitmap downloadLimit(String url, int cx, int cy, int limitcount) {
		Bitmap bmp = coreDownload(url);
		if( bmp != null ) {
			// Images with at most limitcount pixels are dropped: with limitcount 10000, a 100x100
			// image (10000 pixels) gives null and a 101x100 one is kept.
			if( bmp.getWidth() * bmp.getHeight() > limitcount ) {
				// Scales only when both sizes are above -1; otherwise the original is returned.
				if( cx > -1 && cy > -1 ) {
					bmp = scaleBitmap(bmp, cx, cy);
				}
			}
			else {
				bmp = null;
			}
		}
		return bmp;
	}
	
	public static Bitmap download(String url, int cx, int cy) {
		Bitmap bmp = coreDownload(url);
		if( bmp != null ) {
			if( cx > -1 && cy > -1 ) {
				bmp = scaleBitmap(bmp, cx, cy);
			}
		}
		return bmp;
	}
}
