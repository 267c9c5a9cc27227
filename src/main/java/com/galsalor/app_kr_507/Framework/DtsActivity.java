/*
 * Base screen for activities hosted in the framework's tabs. onCreate sets up, in order, the
 * shared database, a progress bar registered with the framework's tab host, and a DtsAsyncTask
 * that drives that bar; subclasses reach all three through getters.
 */
package com.galsalor.app_kr_507.Framework;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsActivity extends Activity {
	
	private SQLiteDatabase _database;

	private DtsProgressBar _dtsProgressBar;
	private DtsAsyncTask _dtsAsyncTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The async task is built from getProgressBar(), so the bar must exist before it; the bar
		// in turn needs the framework to be registered already.
		this.makeDatabase();
		this.makeProgressBar();
		this.makeAsyncTask();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// The bar is selected while this activity is in the foreground and unselected when it
		// pauses.
		_dtsProgressBar.select();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		_dtsProgressBar.unSelect();
	}
	
	/**
	 * @return DtsFramework
	 */
	public DtsFramework getFramework() {
		
		return DtsApp.getApp(this).getFramework();
	}
	
	/**
	 * @return DtsSetting
	 */
	public DtsSetting getSetting() {
		
		return DtsApp.getApp(this).getSetting();
	}
	
	/**
	 * @return int
	 */
	public int getTabIdx() {
		
		// Returns -1 when the intent carries no tabIdx, as for activities not built by
		// getIntentByTabType.
		return this.getIntent().getIntExtra("tabIdx", -1);
	}
	
	public void makeDatabase() {
		
		_database = ((DtsApplication)getApplication()).getResourceMgr().getDatabase();
	}
	
	public SQLiteDatabase getDatabase() {
		
		return _database;
	}
	
	public void makeProgressBar() {
		
		_dtsProgressBar = new DtsProgressBar(this);
		this.getFramework().getTabHost().addProgressBar(_dtsProgressBar);
	}
	
	public void makeAsyncTask() {
		
		_dtsAsyncTask = new DtsAsyncTask(this.getProgressBar());
	}
	
	public DtsProgressBar getProgressBar() {
		
		return _dtsProgressBar;
	}
	
	public DtsAsyncTask getAsyncTask() {
		
		return _dtsAsyncTask;
	}
}
