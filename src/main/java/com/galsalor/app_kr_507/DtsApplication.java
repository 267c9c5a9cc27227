/*
 * Builds the resource manager and its database when the process starts, then loads the settings
 * from that database. The order matters because makeSetting reads the database through
 * getResourceMgr(). updateDatabase passes new bytes to the manager and rebuilds the settings so
 * that getSetting reflects the new data. The framework reference is only stored and read back, and
 * it stays null until setFramework is called.
 */
package com.galsalor.app_kr_507;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galsalor.app_kr_507.Framework.DtsFramework;
import com.galsalor.app_kr_507.Framework.DtsResourceManager;
import com.galsalor.app_kr_507.Framework.DtsSetting;

public class DtsApplication extends Application{

	/* 설정 관련 리소스 */
	public static boolean IS_PLAY_FLASH = false; // 플래시 관련
	public static boolean IS_HTML_FULL = false; // HTML view를 full 사용하여 scroll 영역에서 완벽히 제거 (매우 제한적으로 사용)
	public static boolean ALWAYS_INSTALL_DB = false; // 데이터 최신본 리셋
	public static boolean SHOW_SLASH_IMAGE = true; // 스플래쉬 이미지 노출
	
	/* 광고 관련 리소스 */
	public static final String ADAM_PUBLISHER_ID = "YOUR_ADAM_PUBLISHER_ID";
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	public static final String ADCUBE_PUBLISHER_ID = "YOUR_ADCUBE_PUBLISHER_ID";
	public static final int ADAM_AND_ADMOB = 1;
	public static final int ADAM_AND_ADCUBE = 2;
	/**
	 * Holds one of the two pairing constants above.
	 */
	public static int ADV_TYPE = ADAM_AND_ADMOB; // 광고 타입

	public static double SOURCE_VERSION = 2.4; // 소스 버전
	public static String BUILD = "2012.01.05"; // 빌드 날짜
	
	private DtsFramework _dtsFramework;
	private DtsResourceManager _dtsResourceMgr;
	private DtsSetting _dtsSetting;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// makeManager must run first; if the order were reversed, getResourceMgr() would return
		// null inside makeSetting.
		makeManager();
		makeSetting();
	}
	
	private void makeManager(){
		_dtsResourceMgr = new DtsResourceManager(this);
		_dtsResourceMgr.makeDataBase();
	}
	public DtsResourceManager getResourceMgr(){
		return _dtsResourceMgr;
	}
	
	/**
	 * Each call replaces the held DtsSetting with a fresh one loaded from the current database, so
	 * callers that kept the old instance see stale values.
	 */
	public void makeSetting(){
		SQLiteDatabase sql = getResourceMgr().getDatabase();
		_dtsSetting = new DtsSetting(sql);
		_dtsSetting.loadFromDatabase();
	}
	public DtsSetting getSetting(){
		return _dtsSetting; 
	}
	
	public void setFramework(DtsFramework framework){
		_dtsFramework = framework;
	}
	public DtsFramework getFramework(){
		return _dtsFramework;
	}

	public void updateDatabase(byte[] bytes){
		// After the data is replaced, the settings are loaded again from the updated database.
		_dtsResourceMgr.updateDatabase(bytes);
		makeSetting();
	}

}
