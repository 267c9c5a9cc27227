/*
 * Parses a status XML feed for DtsTwitterActivity and pushes one DtsTwitterItem per status element
 * back through the activity's async task. process loads the URL with DtsXmlParser and counts
 * "status" start tags first, to size the progress bar. A second loop then fills an item between
 * each status start and end tag and calls task.updateUI with a running counter. The count is kept
 * for the activity to read after the load.
 */
package com.galsalor.app_kr_507.TwitterView;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Utils.DtsXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DtsTwitterReader {
    
    private DtsTwitterActivity _act;
    /**
     * Stays 0 until process counts items; -1 if the parser had no pull parser.
     */
    private int _itemCount = 0;
    public DtsTwitterReader(DtsTwitterActivity act){
        _act = act;
    }
    
    public boolean isRootTag(String tag){
        // "status" marks where each item begins and ends.
        return tag.equals("status") ? true : false;
    }
    
    public int getItemCount(){
        return _itemCount;
    }
    
    /**
     * Walks to END_DOCUMENT and counts "status" start tags. Parse errors are printed, and the
     * count reached so far is returned.
     */
    private int getItemCount(DtsXmlParser parser){
        int result = 0;
        XmlPullParser xmlParser = parser.getXmlPullParser();
        if(xmlParser != null){
            try {
                // type starts at 0 only so the first pass enters the loop; after that it comes
                // from next().
                for(int type = 0; type != XmlPullParser.END_DOCUMENT ; type = xmlParser.next()){
                    switch(type){
                        case XmlPullParser.START_TAG:
                            if(isRootTag(xmlParser.getName()))
                                result ++;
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
        }
        else{
            result = -1;
        }
        
        return result;
    }
    
    private DtsTwitterItem _item;
    /**
     * Returns false only when loading fails. Parse errors during the item loop are printed, and
     * true is still returned with the items sent so far.
     */
    public boolean process(String url){
        DtsAsyncTask task = _act.getAsyncTask();
        DtsXmlParser parser = new DtsXmlParser(url);
        if(parser.load(task) == false){
            return false;
        }
        
        _itemCount = getItemCount(parser);
        // Progress runs from 0 up to the counted total; each finished status advances it by one
        // through updateUI.
        task.updateProgressBar(0, _itemCount);

        try{
            int counter = 0;
            // -1 means no status is open; any other value means child tags are copied into _item.
            int rootTagIdx = -1;
            
            XmlPullParser xmlParser = parser.getXmlPullParser();
            for (int type = 0; type != XmlPullParser.END_DOCUMENT; type = xmlParser.next()) {
                
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String tag = xmlParser.getName();
                        // A status start tag is ignored while another one is still open, so only
                        // the outer element starts an item.
                        if(isRootTag(tag) && rootTagIdx == -1){
                            rootTagIdx = type;
                            _item = new DtsTwitterItem();
                        }
                        else if(tag.equals("text") && rootTagIdx != -1){
                            _item.setText(xmlParser.nextText());
                        }
                        else if(tag.equals("name") && rootTagIdx != -1){ //user name
                            _item.setUserName(xmlParser.nextText());
                        }
                        else if(tag.equals("description") && rootTagIdx != -1){ //user desc
                            _item.setUserDescription(xmlParser.nextText());
                        }
                        else if(tag.equals("profile_image_url") && rootTagIdx != -1){ //preview image
                            _item.setUserProfileImageUrl(xmlParser.nextText());
                        }
                        else if(tag.equals("url") && rootTagIdx != -1){
                            // Errors in this one field are caught here, so a bad url element does
                            // not stop the rest of the parse.
                            try{
                                _item.setUrl(xmlParser.nextText());
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        else if(tag.equals("screen_name") && rootTagIdx != -1){
                            _item.setScreenName(xmlParser.nextText());
                        }
                        else if(tag.equals("created_at") && rootTagIdx != -1){
                            _item.setCreateAt(xmlParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(isRootTag(xmlParser.getName()) && rootTagIdx != -1){
                            // The counter is incremented before the call, so the first item
                            // reports 1 of _itemCount.
                            task.updateUI(++counter, _itemCount, _item);
                            rootTagIdx = -1;
                            // Cleared so the next status start tag creates a fresh item.
                            _item = null;
                        }
                        break;
                    default:
                        break;
                }
              }// for
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        
        return true;
    }
}
