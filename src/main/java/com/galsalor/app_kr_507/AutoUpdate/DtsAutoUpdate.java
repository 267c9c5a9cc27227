/*
 * Decides at startup whether a content update is due and, if it is, downloads it behind a dimmed
 * panel. The static autoUpdate queries the service's initapp endpoint and parses the XML reply. It
 * always launches this activity, but adds the isUpdate, updateUrl and updateFileSize extras only
 * when the server reports a newer contents version. Pressing the button starts a DtsAsyncTask
 * whose callbacks download the file, show progress, hand the bytes to the app's database update
 * and slide the panel away.
 */
package com.galsalor.app_kr_507.AutoUpdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsalor.app_kr_507.Entry;
import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Theme.DtsButton;
import com.galsalor.app_kr_507.Utils.DtsAndroidStateChecker;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsDom;
import com.galsalor.app_kr_507.Utils.DtsSslHttp;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DtsAutoUpdate extends Activity implements	DtsAsyncTask.IProcess {
	/**
	 * Kept in a field so the download listener inside dtsOnAsyncTask can push progress through
	 * updateUI.
	 */
	private DtsAsyncTask _task;
	/**
	 * Downloaded update bytes: written by dtsOnAsyncTask and read later by dtsOnAsyncTaskEnd.
	 */
	private byte[] _bin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The isUpdate extra is set only by autoUpdate when a newer version exists; without it the
		// activity closes at once, so the caller gets its result straight back.
		if(getIntent().getBooleanExtra("isUpdate", false)) {
			// requestWindowFeature must run before setContentView, and the layout params dim
			// whatever lies behind the panel with a dim amount of 0.6.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams lpCurrent = new WindowManager.LayoutParams();
			lpCurrent.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lpCurrent.dimAmount = 0.6f;
			getWindow().setAttributes(lpCurrent);
		
			setContentView(R.layout.dts_auto_update);
			DtsButton button = (DtsButton)findViewById(R.id.dts_auto_update_do);
			button.setCancel(true);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doUpdate();
				}
			});
			
			showAnimation(true);
		} else {
			finish();
		}
	}
	
	/**
	 * Moves the wrapper vertically by fractions of its own height over 300 ms. Showing runs from
	 * one full height below (1) up to its place (0); hiding runs the reverse and finishes the
	 * activity when it ends.
	 */
	private void showAnimation(boolean isShow) {
		TranslateAnimation aniMove = new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF, 0.0f, 
        		Animation.RELATIVE_TO_SELF, 0.0f, 
        		Animation.RELATIVE_TO_SELF, isShow?1:0,
        		Animation.RELATIVE_TO_SELF, isShow?0:1
        );
		
		if(!isShow) {
			aniMove.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
		}
		
		aniMove.setDuration(300);
		findViewById(R.id.dts_auto_update_wraper).startAnimation(aniMove);
	}
	
	private void doUpdate() {
		_task = new DtsAsyncTask(null);
		_task.start(DtsAutoUpdate.this);
	}
	
	private void updateProgress(int allData, int currentData) {
		ProgressBar progress = (ProgressBar)findViewById(R.id.dts_auto_update_progress);
		TextView text = (TextView)findViewById(R.id.dts_auto_update_progress_text);
		// The percent is rounded down, so 250 of 1000 gives 25; the bar itself uses the raw counts
		// through setMax and setProgress.
		int int_percent = (currentData*100)/allData;
		
		progress.setMax(allData);
		progress.setProgress(currentData);
		text.setText(
			getResources().getString(R.string.language_auto_update_ing) + " " + int_percent + "%"  
		);
	}
	
	@Override
	public boolean dtsOnAsyncTask(DtsAsyncTask task, Object[] params) {
		// Downloads from the updateUrl extra and passes updateFileSize as the size, which is 0 if
		// that extra is absent; each listener call forwards currentData and allData through the
		// task's updateUI.
		_bin = DtsSslHttp.getBinary(getIntent().getStringExtra("updateUrl"), getIntent().getIntExtra("updateFileSize", 0), new DtsSslHttp.IAsyncDownloadEvent() {
			public void onDownload(int allData, int currentData) {
				_task.updateUI(currentData, allData, currentData);
			}
		});
		
		return true;
	}
	
	@Override
	public void dtsOnAsyncTaskUpdateUI(int progress, int max, Object param) {
		// updateProgress takes the total first, so the order is swapped here.
		updateProgress(max, progress);
	}
	
	@Override
	public void dtsOnAsyncTaskBegin(Object[] params) {
		findViewById(R.id.dts_auto_update_progress_wrap).setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the button's space in the layout while the progress bar
		// shows.
		findViewById(R.id.dts_auto_update_do).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void dtsOnAsyncTaskEnd(boolean completeTask, Object[] params) {
		// completeTask is not checked: whatever _bin holds is passed on, and then the hide
		// animation finishes the activity.
		DtsApp.getApp(this).updateDatabase(_bin);
		showAnimation(false);
	}
	
	public static void autoUpdate(Activity activity) {
		Intent intent = new Intent(activity, DtsAutoUpdate.class);
		
		if(DtsAndroidStateChecker.isConnectNetwork(activity)==true) {
			DtsSetting setting = DtsApp.getApp(activity).getSetting();
			String serverUrl = setting.getServiceDomain() + "/api/log/initapp/";
			
			String identity = DtsApp.getDeviceModel() + "_" + DtsApp.getUniqueDeiveId(activity);
			String platform = "android";
			String osVer = String.valueOf(DtsApp.getSdkVersion());
			String updateVer = setting.getAppUpdateVersion();
			
			String requestUrl = serverUrl 
				+ setting.getAppIdx() 
				+ "?apikey=" + setting.getApiKey()
				+ "&identity=" + identity
				+ "&platform=" + platform
				+ "&osVer=" + osVer
				+ "&updateVer=" + updateVer; 
			
			try {
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		        DocumentBuilder builder = builderFactory.newDocumentBuilder();
		        
		        Document document = builder.parse(requestUrl);
		        Node root = document.getChildNodes().item(0);
		        
		        Node code = DtsDom.getChildNodeByTagName(root, "code");
		        Node updateVerNode = DtsDom.getChildNodeByTagName(root, "updateVer");
		        Node updateType = DtsDom.getChildNodeByTagName(root, "updateType");
		        Node updateData = DtsDom.getChildNodeByTagName(root, "updateData");
		        Node updateDataOption = DtsDom.getChildNodeByTagName(root, "updateDataOption");
		        
		        // Code "0" marks a successful reply. Versions are compared as integers, so a
		        // server updateVer of 12 beats a stored 9 even though "12" sorts before "9" as
		        // text.
		        if(code!=null && code.getTextContent().equals("0")) {
		        	int int_currentUpdate = Integer.parseInt(setting.getAppUpdateVersion());
		        	int int_updateVer = Integer.parseInt(updateVerNode.getTextContent()); 
		        	if(int_updateVer>int_currentUpdate) {
		        		// Only a contents update, matched case-insensitively, puts the extras on
		        		// the intent; any other type leaves it plain.
		        		if(updateType.getTextContent().equalsIgnoreCase("contents")) {
		        			String apiKey = setting.getApiKey();
		        			String updateUrl = updateData.getTextContent()+"?apikey="+apiKey;
		        			int updateFileSize = Integer.parseInt(updateDataOption.getTextContent());
		        			
		        			intent.putExtra("isUpdate", true);
		        			intent.putExtra("updateUrl", updateUrl);
		        			intent.putExtra("updateFileSize", updateFileSize);
		        		}
		        	}
		        }
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		// Runs on every path, offline included, so the caller always gets a result for
		// Entry.REQ_START.
		activity.startActivityForResult(intent, Entry.REQ_START); 
	}
}
