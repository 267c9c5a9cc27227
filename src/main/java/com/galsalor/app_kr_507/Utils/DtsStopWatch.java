/*
 * Wall-clock timer that reports elapsed milliseconds as text such as "120 ms".
 */
package com.galsalor.app_kr_507.Utils;

/**
 * Measures the time between start() and stop().
 */
public class DtsStopWatch {
	private long _start = 0;
	private long _stop = 0;

	public void start() {
		_start = System.currentTimeMillis();
		// timeOfString reads "0 ms" until stop() is called.
		_stop = _start;
	}

	public void stop() {
		_stop = System.currentTimeMillis();
	}

	public String timeOfString() {
		return (_stop - _start) + " ms";
	}
}
