/*
 * Reads an XML feed whose records are item or entry elements into DtsImageItem objects, and
 * reports each one to the activity's async task as it completes. process loads the feed through
 * DtsXmlParser. It then counts record start tags with getImageCount to size the progress bar.
 * Finally it walks the tags, filling the shared _item field from child tags and handing it to
 * updateUI when the record's closing tag arrives.
 */
package com.galsalor.app_kr_507.ImageView;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Utils.DtsFindImageTag;
import com.galsalor.app_kr_507.Utils.DtsHtmlToText;
import com.galsalor.app_kr_507.Utils.DtsLog;
import com.galsalor.app_kr_507.Utils.DtsXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DtsImageReader {
	
	/**
	 * Holds the record being built. It is replaced at each item or entry start tag and set to null
	 * after being handed to updateUI.
	 */
	private DtsImageItem _item;
	/**
	 * Tag names that open one record, matched exactly and case-sensitively.
	 */
	private String[] _rootItems = {"item", "entry"};
	private DtsImageActivity _act;
	
	public DtsImageReader(DtsImageActivity act) {
		_act = act;
	}
	
	private boolean isRootItem(String name) {
		boolean bRet = false;
		for (int i = 0 ;i < _rootItems.length ; i++) {
			if (_rootItems[i].equals(name)) {
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}
	
	/**
	 * Counts start tags named item or entry by scanning until END_DOCUMENT. Returns -1 when no
	 * parser is available. On a parse error it returns the count reached so far.
	 */
	private int getImageCount(DtsXmlParser p) {
		int nRet = 0;
		
		XmlPullParser xpp = p.getXmlPullParser();
		if (xpp == null) {
			return -1;
		}
		
		try {
			int i = xpp.next();
			while (true) {
				if (i == XmlPullParser.END_DOCUMENT) {
					break;
				}
				switch(i) {
				case XmlPullParser.START_DOCUMENT :
					break;
				case XmlPullParser.END_DOCUMENT :
					break;
				case XmlPullParser.START_TAG :
					{
						String name = xpp.getName();
						if (isRootItem(name)) {
							nRet += 1;
						}
					}					
					break;
					
				case XmlPullParser.END_TAG :
					break;
				}
				i = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nRet;
	}
		
	/**
	 * Returns false only when loading fails. Parse errors after that are printed, the method still
	 * returns true, and items already sent stay sent.
	 */
	public boolean process(String strURL) {
		boolean bRet = true;
		DtsAsyncTask asyncTask = _act.getAsyncTask();
		
		DtsXmlParser p = new DtsXmlParser(strURL);
		if (!p.load(asyncTask)) {
			return false;
		}
		
		int nCount = getImageCount(p);
		asyncTask.updateProgressBar(0, nCount);
		
		try {
			XmlPullParser xpp = p.getXmlPullParser();
			
			int i = xpp.next();
			// Keeps child tags outside a record, such as a feed-level title, from being read into
			// _item.
			boolean bRootItem = false;
			int nProcessCount = 0;
			while (true) {
				if (i == XmlPullParser.END_DOCUMENT) {
					break;
				}
				switch(i) {
				case XmlPullParser.START_DOCUMENT :
					break;
				case XmlPullParser.END_DOCUMENT :
					break;
				case XmlPullParser.START_TAG :
					{
						String name = xpp.getName();
						DtsLog.i("ImageParser", name);
						
						if (isRootItem(name)) {
							bRootItem = true;
							_item = new DtsImageItem();
						} else if (name.equals("title") && bRootItem) {
							_item._title = xpp.nextText();
						} else if (name.equals("description") && bRootItem) {							
							_item._description = xpp.nextText();
							_item._sumarry = DtsHtmlToText.htmlToText(_item._description);
						} else if (name.equals("link") && bRootItem) {
							// A link with rel alternate becomes the page link and rel enclosure
							// becomes the image URL. Any other or missing rel reads the element's
							// text as the image URL, as with a plain text link element.
							String rel = xpp.getAttributeValue("","rel");
							String href = xpp.getAttributeValue("","href");
							if (rel!=null && rel.equals("alternate")) {
								_item._link = href;
							} else if (rel!=null && rel.equals("enclosure")) {
								_item._url = href;
							} else {
								_item._url = xpp.nextText();
							}
						} else if (name.equals("thumbnail") && bRootItem) {
							String url = xpp.getAttributeValue("","url");
							_item._urlThumb = url;
						} else if (name.equals("content") && bRootItem) {
							String strType = xpp.getAttributeValue("","type");
								
							// An html content body is scanned for an image tag to use as the
							// thumbnail. Other content takes its url attribute as the image URL.
							if (strType != null && strType.toLowerCase().equals("html")) {
								String html = xpp.nextText();
								_item._urlThumb = DtsFindImageTag.find(html);
							} else {
								String url = xpp.getAttributeValue("","url");
								_item._url = url;
							}
						}
					}	
					
					break;
					
				case XmlPullParser.END_TAG :
					{
						String name = xpp.getName();
						
						if (isRootItem(name) && bRootItem) {
							bRootItem = false;
							// Progress is 1-based: the third completed record reports 3 of nCount.
							asyncTask.updateUI(++nProcessCount, nCount, _item);
							_item = null;
						} 
					}
					
					break;
				}
				i = xpp.next();
			} 
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
}
