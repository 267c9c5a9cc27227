/*
 * Reuses the RSS list screen for video feeds. It opens items in the video content screen and
 * percent-encodes the feed URL's search query first.
 */
package com.galsalor.app_kr_507.YoutubeView;

import android.content.Intent;
import android.net.Uri;

import com.galsalor.app_kr_507.RssView.DtsRssActivity;

public class DtsYoutubeActivity extends DtsRssActivity {

    @Override
    public void dtsClickListItem(int idx) {
        Intent intent = new Intent(this,DtsYoutubeContentActivity.class);
        this.startContentActivity(intent,this.getListItems(),this.getCurrentItemIdx());
    }

    @Override
    public String getRssUrl(){
        String url = super.getRssUrl();
        // Only the first "q=" is rewritten. For example, "…?q=cats dogs&max=5" gives the query
        // "cats dogs", which is encoded as "cats%20dogs", while "&max=5" is kept unchanged.
        if(url.indexOf("q=")>-1){

            int startIdx = url.indexOf("q=");
            int endIdx = url.indexOf("&", startIdx);
            // the query may be the last parameter
            if(endIdx<0){
                endIdx = url.length();
            }
            String query=url.substring(startIdx+2, endIdx);
            String encoded = Uri.encode(query);
            url=url.substring(0, startIdx+2)+encoded+url.substring(endIdx);

        }
        return url;
    }



}
