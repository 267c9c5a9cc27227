package com.galsalor.app_kr_507.TwitterView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galsalor.app_kr_507.R;

/**
 * 트위터 뷰 목록의 Head 레이아웃을 제업합니다.
 */
public class DtsTwitterHeader extends LinearLayout {
    public DtsTwitterHeader(Context context) {
        this(context, null);
    }
    public DtsTwitterHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    /**
     * The context must be an Activity because it is cast to get the inflater. The inflated
     * list-head layout fills this view.
     */
    public void init(){
        Activity act = (Activity)getContext();
        LayoutInflater i = act.getLayoutInflater();
        View v = i.inflate(R.layout.dts_twitter_list_head, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(v);
    }
}
