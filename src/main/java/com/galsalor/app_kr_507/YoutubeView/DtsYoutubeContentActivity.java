/*
 * Shows an RSS item's link in a WebView with JavaScript and plugins enabled, and hands non-http
 * links to the video opener. dtsApplyContent fills the header, rewrites the user agent, then loads
 * the current item's link.
 */
package com.galsalor.app_kr_507.YoutubeView;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalor.app_kr_507.RssView.DtsRssContentActivity;
import com.galsalor.app_kr_507.Utils.DtsLog;
import com.galsalor.app_kr_507.Utils.DtsOpenIntent;

public class DtsYoutubeContentActivity extends DtsRssContentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.getWebView().getSettings().setJavaScriptEnabled(true);
        this.getWebView().getSettings().setPluginsEnabled(true);

        this.getWebView().setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView,String url){
                DtsLog.i("YoutubeView URL Hook",url);
                boolean stopLoading=false;
                if(!url.startsWith("http://")){
                    showYoutube(url);
                    stopLoading=true;
                }
                return stopLoading;
            }
        });
    }
    public String getUrlLink(){
        return this.getCurrentItem().getLink();
    }

    public void showYoutube(String url){
        DtsOpenIntent.openYoutube(this,url);
    }

    @Override
    public void dtsApplyContent(int idx){
        this.applyHead(idx);
        String agent = this.getWebView().getSettings().getUserAgentString();
        // Android 2.2 and 2.3 tokens in the agent string are reported as Android 2.1. Other
        // versions pass through unchanged.
        agent = agent.replace("Android 2.2","Android 2.1");
        agent = agent.replace("Android 2.3","Android 2.1");

        this.getWebView().getSettings().setUserAgentString(agent);

        String url=this.getUrlLink();
        DtsLog.i("Youtube URL",url);
        this.getWebView().loadUrl(url);
    }


}
