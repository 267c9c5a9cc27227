/*
 * Shows a paged list of tweets, with a header for the tweet author and a "more" footer that loads
 * the next page. Each load runs through getAsyncTask(): dtsOnAsyncTask builds the page URL from
 * the TAB table and hands it to a new DtsTwitterReader. The reader reports each parsed item back
 * through dtsOnAsyncTaskUpdateUI, which appends it to the list. dtsOnAsyncTaskEnd then fills the
 * header from the first item and decides whether the footer stays visible.
 */
package com.galsalor.app_kr_507.TwitterView;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.ListView.DtsListActivity;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsImageThumbnail;
import com.galsalor.app_kr_507.Utils.DtsLog;

public class DtsTwitterActivity extends DtsListActivity<DtsTwitterItem> 
    implements DtsAsyncTask.IProcess
{
    /**
     * Created hidden in dtsComposeListHeadTail; applyHeader makes it visible once the first item
     * exists.
     */
    private DtsTwitterHeader _header;
    public DtsTwitterActivity (){
    }
    /**
     * Zero-based page number appended to the URL; incremented only by showMore.
     */
    private int _page = 0; //시작 페이지
    /**
     * List footer button, kept GONE until a finished load reports at least one item.
     */
    private Button _more;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getListView().setDividerHeight(0);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        _more = new Button(this);
        _more.setText("more");
        _more.setVisibility(View.GONE);
        getListView().addFooterView(_more);
        _more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore();
            }
        });
        
        // Loads page 0 as soon as the list is set up.
        getAsyncTask().start(this);
    }
    
    /**
     * Items from the new page are appended after the existing ones, because dtsOnAsyncTaskUpdateUI
     * always adds to the end.
     */
    private void showMore(){
        _page++;
        getAsyncTask().start(this);
    }
    
    /**
     * Replaced on every load, so after a load it holds the count for the last page only.
     */
    private DtsTwitterReader _reader;
    /**
     * Reads TabAddress for the current tab index and appends paging parameters; the stored address
     * must already contain a query string, since "&" is appended directly.
     */
    public String getUrl(){
        String url = null;
        String value = String.valueOf(getTabIdx());
        Cursor c = ((DtsApplication)getApplication()).getResourceMgr().getDatabase()
                .rawQuery("select TabAddress as val from TAB where TabIdx=?", new String[]{value});
        if(c.getCount() > 0){
            c.moveToFirst();
            url = c.getString(c.getColumnIndex("val"));
        }
        c.close();
        // For a stored address "X?id=1" and page 2 this returns "X?id=1&count=30&page=2".
        return url + "&count=30&page=" + String.valueOf(_page);
    }
    
    /**
     * Static so the content screen can fill its own header the same way; header must contain the
     * three text views and the image view by these ids.
     */
    public static void applyHeader(DtsTwitterItem item, View header){
        
        TextView user_name = (TextView)header.findViewById(R.id.dts_twitter_list_head_title);
        TextView user_id = (TextView)header.findViewById(R.id.dts_twitter_list_head_id);
        TextView user_url = (TextView)header.findViewById(R.id.dts_twitter_list_head_site);
        user_name.setText(item.getUserName());
        user_id.setText("ID: " + item.getScreenName());
        user_url.setText("SITE: " + item.getUrl());
        header.setVisibility(View.VISIBLE);
        
        String twitterImage = item.getProfileImageUrl();
        DtsImageThumbnail thumb = new DtsImageThumbnail(header);
        DtsLog.i("twitterImage", twitterImage);
        // The profile image is fetched asynchronously; the text fields are shown before the image
        // arrives.
        thumb.downImage(twitterImage, new DtsImageThumbnail.IThumbComplate(){
            @Override
            public void dtsThumbCompleteInWorkThread(Object param, Bitmap bmp) {
                ;
            }
            @Override
            public void dtsThumbComplateInUiThread(Object param, Bitmap bmp) {
                ImageView image = (ImageView)((DtsTwitterHeader)param)
                        .findViewById(R.id.dts_twitter_list_head_image);
                image.setImageBitmap(bmp);
                DtsLog.i("twitterImage", "success!");
            }
        });
    }
    
    @Override
    public void dtsOnAsyncTaskBegin(Object[] params) {
        ;
    }
    
    @Override
    public void dtsOnAsyncTaskEnd(boolean works, Object[] params) {
        // Item 0 is the first tweet, so its author fills the header.
        if(getListItemCount() > 0)
            applyHeader(getListItem(0), _header);
        
        int total = _reader.getItemCount();
        // If the last page had 0 items the footer hides, which stops further paging.
        _more.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public boolean dtsOnAsyncTask(DtsAsyncTask task, Object[] params) {
        String url = getUrl();
        _reader = new DtsTwitterReader(this);
        return _reader.process(url);
    }

    @Override
    public void dtsOnAsyncTaskUpdateUI(int idx, int total, Object param) {
        // Called once per parsed status with the item the reader built.
        addListItemToLast((DtsTwitterItem)param);
    }
    
    @Override
    public void dtsClickListItem(int view_idx) {
        Intent intent = new Intent(this, DtsTwitterContentActivity.class);
        startContentActivity(intent, getListItems(), getCurrentItemIdx());
    }

    @Override
    public View dtsGetListItemView(View view, int idx) {
        
        // A recycled row view is reused; a layout is inflated only when none is given.
        if(view == null){
            view = getLayoutInflater()
                    .inflate(R.layout.dts_twitter_list_view, null);
        }
        TextView title = (TextView)view.findViewById(R.id.dts_twitter_list_view_text);
        title.setText(getListItem(idx).getText());

        // Row 0 gets the fixed colour and row 1 white, alternating down the list.
        if (idx % 2 == 0)
        {
        	
			view.setBackgroundColor(0xfff5f5f5);

        }
        else
        {
        	view.setBackgroundColor(Color.WHITE);

        }
        
        return view;
    }

    @Override
    public void dtsComposeListHeadTail() {
        // Hidden at first so an empty header is not shown before any data loads.
        _header = new DtsTwitterHeader(this);
        _header.setVisibility(View.GONE);
        getListView().addHeaderView(_header);
    }
}
