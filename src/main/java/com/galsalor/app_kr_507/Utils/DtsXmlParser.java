/*
 * Call load() first, off the UI thread, to fetch the whole document into memory. After it
 * succeeds, each getXmlPullParser() call wraps the same bytes in a fresh parser, so the document
 * can be walked more than once without a second download.
 */
package com.galsalor.app_kr_507.Utils;

import android.util.Xml;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads an XML document once and hands out namespace-aware pull parsers over it.
 */
public class DtsXmlParser {
	private String _url;
	private byte[] _data = null;

	public DtsXmlParser(String url) {
		_url = url;
	}

	/**
	 * Reports the bytes read so far on the task's progress bar (max -1 shows "N Bytes").
	 * Returns false when the document could not be read.
	 */
	public boolean load(DtsAsyncTask task) {
		try {
			// Any I/O failure leaves _data as it was and returns false.
			InputStream is = new URL(_url).openStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 8];
			int len;
			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
				// The total is unknown, so max is -1; the position is the running byte count.
				task.updateProgressBar(bos.size(), -1);
			}
			is.close();
			_data = bos.toByteArray();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A new parser at the start of the loaded document on every call; null when nothing was
	 * loaded. The encoding comes from the document itself.
	 */
	public XmlPullParser getXmlPullParser() {
		if (_data == null)
			return null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			// A null encoding lets the parser take it from the XML declaration or the leading
			// bytes.
			parser.setInput(new ByteArrayInputStream(_data), null);
			return parser;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}
}
