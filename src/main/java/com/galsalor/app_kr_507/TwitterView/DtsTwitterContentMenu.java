/*
 * Provides the share menu for one tweet, taken from the "twitterItem" parcelable extra, and hides
 * the browser entry. Email sends the full text. Twitter and Facebook share a retweet-style string
 * whose text is cut to at most 100 characters.
 */
package com.galsalor.app_kr_507.TwitterView;

import android.os.Bundle;
import android.view.View;

import com.galsalor.app_kr_507.Framework.DtsMenu;
import com.galsalor.app_kr_507.OAuth.DtsOAuthFacebook;
import com.galsalor.app_kr_507.OAuth.DtsOAuthTwitter;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsOpenIntent;

public class DtsTwitterContentMenu extends DtsMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //트위터 뷰는 브라우저(웹보기)가 제거됩니다.
        findViewById(R.id.dts_menu_browser).setVisibility(View.GONE);
    }
    
    private DtsTwitterItem getItem(){
        // Returns null if the extra is missing; each handler calls this anew instead of caching
        // the item.
        return getIntent().getParcelableExtra("twitterItem");
    }
    
    @Override
    public void dtsOnSendEmail(){
        DtsTwitterItem item = getItem();
        // The subject uses the display name, not the screen name.
        DtsOpenIntent.openEmail(this, "", "Twitter (via @" + item.getUserName() + ")", item.getText());
    }
    
    @Override
    public void dtsOnSendTwitter(){
        DtsOAuthTwitter.send(this, "", makeSendTextFromContent());
    }
    
    @Override
    public void dtsOnSendFacebook(){
        DtsOAuthFacebook.send(this, "", makeSendTextFromContent());
    }
    
    public String makeSendTextFromContent(){
        DtsTwitterItem item = getItem();
        String result = item.getText();
        // Text over 100 characters becomes its first 97 plus "..." = 100 characters. A
        // 150-character tweet is cut to 97 + 3.
        if(result.length() > 100){
            result = result.substring(0, 97) + "...";
        }
        String id = item.getUserName();
        // For user "kim" and text "hi" this gives "#kim RT hi (via @kim)".
        result = "#" + id + " RT " + result + " (via @" + id + ")";
        return result;
    }
}
