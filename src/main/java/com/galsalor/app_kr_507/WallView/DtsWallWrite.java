/*
 * Lets the user write a wall post or a comment on a post, showing the author picture named in the
 * launching intent. Pressing send runs writeWall through DtsAsyncTask. The intent extra
 * "isComment" picks the post endpoint or the comment endpoint. Both paths read the app index, API
 * key and service domain from the application setting and send the author fields from the intent.
 * They then parse the XML reply's result code, set WALL_WRITE_SUCCESS when it is zero, and close
 * the activity. Cancel closes without setting a result.
 */
package com.galsalor.app_kr_507.WallView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsDom;
import com.galsalor.app_kr_507.Utils.DtsHttpPost;
import com.galsalor.app_kr_507.Utils.DtsRoundImageView;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DtsWallWrite extends Activity {


    /**
     * Result code given to the caller only when the server's reply code is 0. Any other outcome
     * leaves the activity's default result, RESULT_CANCELED.
     */
    public static final int WALL_WRITE_SUCCESS=100;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dts_wall_write);


        String authorPicture=this.getIntent().getStringExtra("authorPicture");
        // The intent's picture string is the lookup key for the bitmap shown beside the editor.
        Bitmap b = DtsWallImageMap.getImage(authorPicture);

        DtsRoundImageView rcv=(DtsRoundImageView)this.findViewById(R.id.dts_wall_write_image);

        rcv.setImageBitmap(b);

        Button ok=(Button)this.findViewById(R.id.dts_wall_write_send);
        Button cancel = (Button)this.findViewById(R.id.dts_wall_write_cancel);

        //Event Binding
        ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The post goes to the service off the UI thread.
                new DtsAsyncTask().start(new DtsAsyncTask.IProcess() {
                    public void dtsOnAsyncTaskBegin(Object[] params) {
                    }
                    // Always reports success to the task. The outcome of the post reaches the
                    // caller only through setResult inside writeWall.
                    public boolean dtsOnAsyncTask(DtsAsyncTask asyncTask, Object[] params) {
                        writeWall();
                        return true;
                    }
                    public void dtsOnAsyncTaskEnd(boolean ret, Object[] params) {
                    }
                    public void dtsOnAsyncTaskUpdateUI(int pos, int max, Object param) {
                    }
                });
            }
        });

        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    public String getWallText(){
        EditText wallEdit=(EditText)this.findViewById(R.id.dts_wall_write_edit);
        // Read at send time, so the text as last typed is posted. An empty field is sent as an
        // empty string.
        return wallEdit.getText().toString();
    }

    private void writeWall(){
        // A missing extra defaults to false, so a launch without it writes a new post rather than
        // a comment.
        boolean isComment=this.getIntent().getBooleanExtra("isComment",false);
        if(isComment==true){
            this.writeWallComment();
        }
        else{
            this.writeWallList();
        }

    }

    /**
     * 월 고유 아이디를 이용한 새로운 글 쓰기
     */
    private void writeWallList(){
        DtsApplication app= DtsApp.getApp(this);
        DtsSetting setting = app.getSetting();


        String appIdx = setting.getAppIdx();
        String wallText = this.getWallText();
        String apikey = setting.getApiKey();

        String authorID = this.getIntent().getStringExtra("authorID");
        String authorType = this.getIntent().getStringExtra("authorType");
        String authorName = this.getIntent().getStringExtra("authorName");
        String authorPicture = this.getIntent().getStringExtra("authorPicture");
        // Defaults to 0 when the launching intent carries no group index.
        int groupidx=this.getIntent().getIntExtra("groupIdx",0);



        DtsHttpPost p = new DtsHttpPost();
        p.addParameter("authorID",authorID);
        p.addParameter("authorType",authorType);
        p.addParameter("authorName",authorName);
        p.addParameter("authorPicture",authorPicture);
        p.addParameter("groupidx",groupidx);

        p.addParameter("appIdx",appIdx);
        p.addParameter("wallTitle","post by android");
        p.addParameter("wallText",wallText);
        p.addParameter("authorLocation","");
        p.addParameter("apiKey",apikey);



        String path = setting.getServiceDomain()+"/api/wall/writewall";

        // A null document means no result is set, but the activity still finishes.
        Document doc = p.send(path);

        if(doc!=null){
            NodeList nlist=doc.getElementsByTagName("result");
            Node nresult = nlist.item(0);
            // Expects the first result element to have a code child holding an integer. Zero means
            // success.
            String sResultCode=DtsDom.getChildNodeByTagName(nresult,"code").getTextContent();
            int resultCode=Integer.parseInt(sResultCode);
            if(resultCode==0){
                this.setResult(WALL_WRITE_SUCCESS);//성공적으로 글 쓰기가 완료되었음을 알림
            }
        }
        // Runs whatever the outcome, so the screen closes after one send attempt even when the
        // post failed.
        this.finish();
    }

    private void writeWallComment(){

        DtsApplication app= DtsApp.getApp(this);
        DtsSetting setting = app.getSetting();


        String appIdx = setting.getAppIdx();
        String wallText = this.getWallText();
        String apikey = setting.getApiKey();

        String authorID = this.getIntent().getStringExtra("authorID");
        String authorType = this.getIntent().getStringExtra("authorType");
        String authorName = this.getIntent().getStringExtra("authorName");
        String authorPicture = this.getIntent().getStringExtra("authorPicture");


        // Index of the post being commented on. Defaults to 0 when the intent omits it.
        int wallIdx=this.getIntent().getIntExtra("wallIdx",0);
            DtsHttpPost p = new DtsHttpPost();
            p.addParameter("authorID",authorID);
            p.addParameter("authorType",authorType);
            p.addParameter("authorName",authorName);
            p.addParameter("authorPicture",authorPicture);
            // Sends the same author fields as a new post. The target is the wall index instead of
            // a group index, and the text goes under commentTitle and commentText.
            p.addParameter("wallIdx",wallIdx);

            p.addParameter("appIdx",appIdx);
            p.addParameter("commentTitle","post by andorid");
            p.addParameter("commentText",wallText);
            p.addParameter("authorLocation","");
            p.addParameter("apiKey",apikey);



            String path = setting.getServiceDomain()+"/api/wall/writewallcomment";

            // Reply handling mirrors writeWallList: code 0 sets WALL_WRITE_SUCCESS, and finish
            // follows in every case.
            Document doc = p.send(path);

            if(doc!=null){
                NodeList nlist=doc.getElementsByTagName("result");
                Node nresult = nlist.item(0);
                String sResultCode=DtsDom.getChildNodeByTagName(nresult,"code").getTextContent();
                int resultCode=Integer.parseInt(sResultCode);
                if(resultCode==0){
                    this.setResult(WALL_WRITE_SUCCESS);//성공적으로 글 쓰기가 완료되었음을 알림
                }
            }
            this.finish();
    }

}
