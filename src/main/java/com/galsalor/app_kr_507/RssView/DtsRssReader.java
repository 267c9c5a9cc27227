/*
 * Reads an RSS or Atom feed from a URL in two passes over the parser that DtsXmlParser supplies.
 * The first pass counts item or entry elements for the progress bar. The second pass fills a
 * DtsRssItem from the child tags of each such element. Each finished item goes as a copy to the
 * activity through the task's updateUI, unless hasRssItem reports it is already held; in that case
 * only the progress advances. Every loop calls checkWaitForSuspend before each parser event, so
 * the task can pause reading.
 */
package com.galsalor.app_kr_507.RssView;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Utils.DtsFindImageTag;
import com.galsalor.app_kr_507.Utils.DtsLog;
import com.galsalor.app_kr_507.Utils.DtsXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RSS리더 클래스
 */
public class DtsRssReader {
	private DtsRssActivity _rss;
	/**
	 * Item being filled between a root start tag and its end tag; null outside an item.
	 */
	private DtsRssItem _item;
	/**
	 * Items finished so far and the count from the first pass; both feed every updateProgressBar
	 * call.
	 */
	private int _curtProcessItem;
	private int _totalItemCount;
	
	/**
	 * Root element names, item for RSS and entry for Atom; an end tag with either name closes the
	 * current item.
	 */
	private String [] _rootItems = {"item", "entry"};
	
	/**
	 * Constructor
	 * @param rss
	 *
	 */
	public DtsRssReader(DtsRssActivity rss)
	{
		_rss = rss;
	}
	
	private boolean isRootItem(String tag_name)
	{
	    for (int i=0; i<_rootItems.length; i++) {
	        if (_rootItems[i].equals(tag_name)) {
	            return true;
	        }
	    }

	    return false;
	}
	
	/**
	 * Counts root start tags by reading to END_DOCUMENT. On a parse or read error it returns the
	 * count so far, and it returns -1 only when there is no parser.
	 */
	private int getItemCount(DtsXmlParser xml_parser)
	{
		XmlPullParser parser = xml_parser.getXmlPullParser();
		
		if(parser == null)
			return -1;
		
		DtsAsyncTask async_task = _rss.getAsyncTask();
	    int item_count = 0;
	    String tag_name;
	    boolean reading = true;
	    
		try {
			int event_type;
			while (reading) {
				async_task.checkWaitForSuspend();
				
				event_type = parser.next();
				
				switch (event_type) {
				
				case XmlPullParser.END_DOCUMENT:	// RSS 항목을 끝까지 읽었다.
					reading = false;
					break;
					
	            case XmlPullParser.START_TAG:
	            		tag_name = parser.getName();
					DtsLog.i("RSS-Parsing tagName", tag_name);
					if (isRootItem(tag_name)) {
						item_count++;
						DtsLog.i("dtsRssItemCount", item_count);
					}
					break;
					
	            case XmlPullParser.END_TAG:
	            		break;
	            
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item_count;
	}
	
	/**
	 * RSS 아이템을 하나하나 읽어들여서 RssView에 전달한다.
	 * @param url
	 * @return true:성공, false:실패
	 */
	public boolean process(String url)
	{
		
		DtsAsyncTask async_task = _rss.getAsyncTask();
		DtsXmlParser xml_parser = new DtsXmlParser(url);
		
		if(xml_parser.load(async_task) == false)
			return false;
		
		_curtProcessItem = 0;
		_totalItemCount = getItemCount(xml_parser);
		
		XmlPullParser parser = xml_parser.getXmlPullParser();
		
		if(parser == null)
			return false;
			
		async_task.updateProgressBar(_curtProcessItem, _totalItemCount);
		
		boolean in_item = false;		//Root 아이템 내부를 읽는 중인지 여부
		int event_type;   					//RSS EventType
		String tag_name;  					//RSS Tag Name
		
		try {
			// The loop exits only when isStop turns true or an exception escapes parser.next; the
			// method then returns true even after a parse error.
			while (async_task.isStop() == false) {
				
				async_task.checkWaitForSuspend();
				
				event_type = parser.next();
				
				switch (event_type) {
				
				case XmlPullParser.END_DOCUMENT:	// RSS 항목을 끝까지 읽었다.
					async_task.stop();
					break;
					
	            case XmlPullParser.START_TAG:
		            tag_name = parser.getName();
		            // Every start tag inside an item, including the root tag itself, goes to
		            // dtsParseRssItem; tags outside items, such as the channel title, are skipped.
		            if( isRootItem(tag_name) ) {
					in_item = true;
					_item = new DtsRssItem();
		            }
					if (in_item) {
						dtsParseRssItem(parser, _item);
					}
					break;
					
	            case XmlPullParser.END_TAG:
		            tag_name = parser.getName();
		            if (isRootItem(tag_name)) { //RSS 아이템의 하나를 끝까지 읽었다.
						if (in_item) {
							_curtProcessItem++;
							// The UI gets a clone, and _item stays null until the next root start
							// tag creates a new one.
							parseComplateItem(_item.copy());
							_item = null;
							in_item = false;
						}
	               }
					break;
				} 
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DtsLog.i("DtsRssReader", "finish");
		
		return true;
	}
        
	/**
	 * RSS 아이템 한개에 대한 XML 읽기를 한다.
	 * @param xml_pull 
	 * @param item
	 */
	public void dtsParseRssItem(XmlPullParser xml_pull, DtsRssItem item)
	{
		try
		{
			String tag_name = xml_pull.getName();
			// nextText reads the element's text and leaves the parser on its end tag, which the
			// outer loop treats as a non-root END_TAG. The description, content and encoded tags
			// all overwrite the description, so the last one read wins. The summary is taken from
			// a description only while no summary is set.
			if(tag_name.equals("content"))
			{
				item.setDescription(xml_pull.nextText());
			}
			else if(tag_name.equals("name"))
			{
				item.setAuthor(xml_pull.nextText());
			}
			else if(tag_name.equals("description"))
			{
				item.setDescription(xml_pull.nextText());
			}
			else if(tag_name.equals("author"))
			{
				// An author tag with a namespace is skipped here; a name child, if present, sets
				// the author instead.
				String space = xml_pull.getNamespace();
				if(space == null || space.length() <= 0)
					item.setAuthor(xml_pull.nextText());
			}
			else if(tag_name.equals("title"))
			{
				item.setTitle(xml_pull.nextText());
			}
			else if (tag_name.equals("link")) {
				// Only the first link is kept. With no rel, or a rel other than alternate, the
				// element text is used.
				if (item.getLink().equals("")) {
					String linkRel = xml_pull.getAttributeValue("", "rel");
					if (linkRel == null || (!linkRel.equals("alternate")))
						item.setLink(xml_pull.nextText());
					else {
						// rel="alternate" 링크는 href 속성에서 주소를 얻는다.
						String linkHref = xml_pull.getAttributeValue("",
								"href");
						if (linkHref != null)
							item.setLink(linkHref);
					}
				}
			}
			else if(tag_name.equals("pubDate"))
			{
				item.setPubDate(xml_pull.nextText());
			}
			else if(tag_name.equals("published"))
			{
				item.setPubDate(xml_pull.nextText());
			}
			else if(tag_name.equals("creator"))
			{
				item.setAuthor(xml_pull.nextText());
			}
			else if(tag_name.equals("encoded"))
			{
				item.setDescription(xml_pull.nextText());
			}
			else if(tag_name.equals("summary"))
			{
				// A summary tag replaces any summary already derived from a description.
				item.setSummary(xml_pull.nextText());
			}
		}
		catch (XmlPullParserException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
	}
	
	private void parseComplateItem(DtsRssItem item)
	{
	    // An item the activity already holds only advances the progress bar; a new item first gets
	    // the image URL found in its description, then goes to updateUI.
	    if (_rss.hasRssItem(item)) {
	        _rss.getAsyncTask().updateProgressBar(_curtProcessItem, _totalItemCount);
	    } else {
	        String url = DtsFindImageTag.find(item.getDescription());
	        item.setImageUrl(url);
	        
	        _rss.getAsyncTask().updateUI(_curtProcessItem, _totalItemCount, item);
	    }
	}
}
