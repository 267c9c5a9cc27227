/*
 * Shows one tweet in detail: the shared author header at the top and a WebView holding the tweet
 * text, with a link inserted, followed by the formatted creation date. dtsComposeLayout binds the
 * two views before dtsApplyContent fills them for the item at the given index. The menu screen
 * receives the current item as a parcelable extra.
 */
package com.galsalor.app_kr_507.TwitterView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galsalor.app_kr_507.ListView.DtsListContentActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsFormat;

public class DtsTwitterContentActivity extends DtsListContentActivity<DtsTwitterItem> {
    private DtsTwitterHeader _header;
    private WebView _web;
    
    public DtsTwitterContentActivity(){}
    
    @Override
    public void startMenuActivity(){
        Intent intent = new Intent(this, DtsTwitterContentMenu.class);
        // The "twitterItem" key must match the one DtsTwitterContentMenu reads.
        intent.putExtra("twitterItem", getCurrentItem());
        this.startActivity(intent);
    }
    
    @Override
    public void dtsComposeLayout() {
        _header = (DtsTwitterHeader)findViewById(R.id.dts_twitter_content_view_head);
        _web = (WebView)findViewById(R.id.dts_twitter_content_view_html);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dtsApplyContent(int idx) {
        // Used only to turn the raw created_at string into display text.
        DtsFormat formater = new DtsFormat(this);
        
        DtsTwitterItem item = getItems().get(idx);
        DtsTwitterActivity.applyHeader(item, _header);

        // Clears the previous tweet before the new HTML loads.
        _web.clearView();
        
        String html = "<html><head>";
        html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
        html += "</head>";
        
        String text = item.getText();
        // The text goes through appendHrefTag, which HTML-encodes everything except the anchor it
        // inserts.
        html += appendHrefTag(text);
        html += "<br><br>"; //text ~ date 간 간격 벌려줌
        
        html += "<font size='2' color='#666666'>"; 
        // The date is encoded too, so markup characters in it show as text.
        html += TextUtils.htmlEncode(formater.parseForDate(item.getCreateAt()));
        html += "</font>";
        
        html += "</body></html>";
        
        // An about:blank base URL is given because the HTML is built in memory.
        _web.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8","");
    }
    
    private String appendHrefTag(String text){
        int   http_idx = text.indexOf("http://");
        String http_url = "";
        if(http_idx > -1){
            char c;
            int length = text.length();
            for(int i = http_idx ; i < length ; i++){
                c = text.charAt(i);
                if(c == '<')
                    break;
                if(c == ' ')
                    break;
                http_url += c;
            }
        }
        if(http_url.length() > 0){
            String encoded_url = TextUtils.htmlEncode(http_url);
            String href_url = "<a href='" + encoded_url + "'>" + encoded_url + "</a>";
            StringBuilder sb = new StringBuilder();
            int start = 0;
            int idx;
            // start moves past each match, so repeated copies of the URL each become a link.
            while((idx = text.indexOf(http_url, start)) > -1){
                sb.append(TextUtils.htmlEncode(text.substring(start, idx)));
                sb.append(href_url);
                start = idx + http_url.length();
            }
            sb.append(TextUtils.htmlEncode(text.substring(start)));
            return sb.toString();
        }
        // With no URL the whole text is encoded and no anchor is added.
        return TextUtils.htmlEncode(text);
    }
    
    @Override
    public View dtsGetContentLayout(){
        return getLayoutInflater().inflate(R.layout.dts_twitter_content_view, null);
    }
}
