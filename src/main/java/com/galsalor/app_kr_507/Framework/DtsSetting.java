/*
 * Reads and writes single values in the SETTING and Theme tables of the database given at
 * construction. Each getter runs its own query with the column name spliced into the SQL. It reads
 * the first row and falls back to a caller default when there is no row. loadFromDatabase caches
 * four settings in static fields, and the matching setters update both the cache and the table.
 * Theme colour getters add a leading "#", and image getters decode stored blobs into bitmaps. Two
 * static helpers read the installed package's version code and name.
 */
package com.galsalor.app_kr_507.Framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DtsSetting
{
	
	/**
	 * Static fields are shared by every instance. loadFromDatabase fills them, and setAutoUpdate,
	 * setFontSize and setListSimple keep them in step with the table. Other code can read them
	 * without a query.
	 */
	public static int FONT_SIZE;
	public static boolean IS_AUTO_UPDATE;
	public static boolean IS_LIST_SIMPLE;
	public static boolean IS_FLEXIBLE;
	
	private SQLiteDatabase _database;

	public DtsSetting( SQLiteDatabase database)
	{
		_database = database;
	}
	
	public SQLiteDatabase getDatabase()
	{
		return _database;
	}
	
	/**
	 * Booleans are stored as integers, and only exactly 1 counts as true. A default of true is
	 * passed as 1, and a stored 2 reads as false.
	 */
	public boolean getSettingDataOfBoolean(String name, boolean defaultValue)
	{
		int value = defaultValue?1:0;
		return getSettingDataOfInteger( name, value)==1;
	}
	public int getSettingDataOfInteger(String name, int defaultValue)
	{
		SQLiteDatabase db = getDatabase();
		int data = defaultValue;
		// The column is aliased as val so one read path serves any name. The name must be an
		// existing column, or rawQuery throws. An empty table returns the default.
		Cursor cursor = db.rawQuery( "select "+name+" as val from SETTING", null);
		if( cursor.moveToFirst())
		{
			data = cursor.getInt( cursor.getColumnIndex("val"));
		}
		cursor.close();
		return data ;
	}
	public String getSettingDataOfString(String name, String defaultValue)
	{
		SQLiteDatabase db = getDatabase();
		String data = defaultValue;
		Cursor cursor = db.rawQuery( "select "+name+" as val from SETTING", null);
		if( cursor.moveToFirst())
		{
			String val = cursor.getString( cursor.getColumnIndex("val"));
			// A NULL column keeps the caller's default instead of returning null.
			if(val != null)
			{
				data = val;
			}
		}
		cursor.close();
		return data;
	}
	
	public int getThemeDataOfInteger(String name, int defaultValue)
	{
		SQLiteDatabase db = getDatabase();
		int data = defaultValue;
		Cursor cursor = db.rawQuery( "select "+name+" as val from Theme", null);
		if( cursor.moveToFirst())
		{
			data = cursor.getInt( cursor.getColumnIndex("val"));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * Returns null when there is no row, when the column is NULL, or when decodeByteArray cannot
	 * decode the bytes.
	 */
	public Bitmap getThemeImage(String name)
	{
		SQLiteDatabase db = getDatabase();
		Bitmap bmp = null;
		Cursor cursor = db.rawQuery( "select "+name+" as val from Theme", null);
		if( cursor.moveToFirst())
		{
			byte[] data = cursor.getBlob( cursor.getColumnIndex("val"));
			// A NULL column gives no image, so the caller can fall back.
			if( data != null)
				bmp = BitmapFactory.decodeByteArray( data, 0, data.length);
		}
		cursor.close();
		return bmp;
	}
	public String getThemeDataOfString(String name, String defaultValue)
	{
		SQLiteDatabase db = getDatabase();
		String data = defaultValue;
		Cursor cursor = db.rawQuery( "select "+name+" as val from Theme", null);
		if( cursor.moveToFirst())
		{
			String val = cursor.getString( cursor.getColumnIndex("val"));
			if(val != null)
			{
				data = val;
			}
		}
		cursor.close();
		return data;
	}
	
	public void setSettingData(String name, boolean data)
	{
		// The update has no WHERE clause, so every row is set; with one row in SETTING, that row
		// is the one changed. Booleans are written as 1 or 0 to match getSettingDataOfBoolean.
		String sql = "update SETTING set "+name+"=";
		SQLiteDatabase db = getDatabase();
		db.execSQL( sql + (data?"1":"0"));
	}
	public void setSettingData(String name, int data)
	{
		String sql = "update SETTING set "+name+"=";
		SQLiteDatabase db = getDatabase();
		db.execSQL( sql + String.valueOf( data));
	}
	public void setSettingData(String name, String data)
	{
		String sql = "update SETTING set "+name+"=";
		SQLiteDatabase db = getDatabase();
		// The value is bound as a parameter, so quotes in it do not break the statement; only the
		// column name is spliced in.
		db.execSQL( sql + "?", new Object[]{ data});
	}
	
	/**
	 * On an empty SETTING table the cache becomes 12, true, false and false. IS_FLEXIBLE comes
	 * from the TabType column read as 0 or 1.
	 */
	public void loadFromDatabase()
	{
		//세팅 정보를 불러오기
		FONT_SIZE 		= getSettingDataOfInteger("FontSize", 12);
		IS_AUTO_UPDATE	= getSettingDataOfBoolean("isAutoUpdate", true);
		IS_LIST_SIMPLE	= getSettingDataOfBoolean("isListSimple",false);
		IS_FLEXIBLE 	= getSettingDataOfBoolean("TabType",false);
	}
	
	public boolean isUseBrowser(){
		return getSettingDataOfBoolean("IsUseBrowser", true);
	}
	public boolean isSplashBanner(){
		return getSettingDataOfBoolean("IsSplashBanner", true);
	}
	public boolean isBanner(){
		return getSettingDataOfBoolean("IsBanner", true);
	}
	public boolean isUseTwitter(){
		return getSettingDataOfBoolean("IsUseTwitter", true);
	}
	public boolean isUseFacebook(){
		return getSettingDataOfBoolean("IsUseFacebook", true);
	}
	public boolean isUseMail(){
		return getSettingDataOfBoolean("IsUseMail", true);
	}
	/**
	 * Always false, with no query.
	 */
	public boolean isUsePeriodical(){
		return false;
	}
	
	
	/**
	 * The static cache and the table are both updated, so later reads from either agree.
	 */
	public void setAutoUpdate(boolean auto)
	{
		IS_AUTO_UPDATE = auto;
		setSettingData("IsAutoUpdate", auto);
	}
	public void setFontSize(int size)
	{
		FONT_SIZE = size;
		setSettingData("FontSize", size);
	}
	public void setListSimple(boolean simple)
	{
		IS_LIST_SIMPLE = simple;
		setSettingData("IsListSimple", simple);
	}
	public void setTwitterId(String id){
		setSettingData("TwitterID", id);
	}

	public void setTwitterName(String name){
		setSettingData("TwitterName", name);
	}

	public void setTwitterPictureUrl(String url){
		setSettingData("TwitterPicture", url);
	}
	public void setPageSize(int size){
		setSettingData("PageSize", size);
	}
	public void setFacebookName(String name){
		setSettingData("FacebookName", name);
	}
	public void setFacebookId( String id){
		setSettingData("FacebookId", id);
	}
	public void setFacebookPictureUrl( String val){
		setSettingData("FacebookPicture", val);
	}
	
	public int getPageSize(){
		return getSettingDataOfInteger("PageSize", 50);
	}
	public String getTwitterId(){
		return getSettingDataOfString("TwitterID", "");
	}
	public String getTwitterName(){
		return getSettingDataOfString("TwitterName", "");
	}
	public String getTwitterPictureUrl(){
		return getSettingDataOfString("TwitterPicture", "");
	}
	
	public String getTwitterPrefix(){
		return getSettingDataOfString("TwitterPrefix", "");
	}
	public String getFacebookPrefix(){
		return getSettingDataOfString("FacebookPrefix", "");
	}
	public String getFacebookName()
	{
		return getSettingDataOfString("FacebookName", "");	
	}
	public String getFacebookId()
	{
		return getSettingDataOfString("FacebookId", "");	
	}
	public String getFacebookPictureUrl()
	{
		return getSettingDataOfString("FacebookPicture", "");	
	}
	
	/**
	 * Returns 0 if the package lookup fails. makeDataBase treats that same value as "no version
	 * stored".
	 */
	public static int getAppVersionCode( Context context)
	{
		int versionCode = 0;
		try
		{
			PackageInfo pdi = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
			versionCode = pdi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	public static String getAppVersion( Context context)
	{
		// Kept when the package lookup fails.
		String ret = "0.0"; 
		try
		{
			PackageInfo pdi = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
			ret = pdi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public String getAppIdx()
	{
		return getSettingDataOfString("AppIdx", "0");
	}
	public int getThemeRssListBackgndMode()
	{
		return getThemeDataOfInteger("TbBackMode", 0);
	}
	/**
	 * A stored "ff0000" comes back as "#ff0000", and no row gives "#ffffff". The column is
	 * expected to hold hex digits without the "#".
	 */
	public String getThemeRssListBackgndOddColor()
	{
		return "#"+getThemeDataOfString("TbBackOddColor", "ffffff");
	}
	
	public String getThemeRssListBackgndEvenColor()
	{
		return "#"+getThemeDataOfString("TbBackEvenColor", "f5f5f5");
	}
	
	public String getThemeBarButtonForeColor()
	{
		return "#"+getThemeDataOfString("BarButtonForeColor", "ffffff");
	}
	
	public String getThemeBarButtonBackColor()
	{
		return "#"+getThemeDataOfString("BarButtonBackColor", "323232");
	}
	
	public String getThemeTitleColor()
	{
		return "#"+getThemeDataOfString("TbTitleColor", "000000");
	}
	public String getThemeContentColor()
	{
		return "#"+getThemeDataOfString("TbContentColor", "000000");
	}
	
	public String getThemeNoticeTextColor()
	{
		return "#"+getThemeDataOfString("NoticeTextColor", "000000");
	}
	public String getThemeNoticeBackgndColor()
	{
		return "#"+getThemeDataOfString("NoticeBackColor", "000000");
	}

	public String getThemeTabTextColor()
	{
		return "#"+getThemeDataOfString("TabTextColor", "000000");
	}
	
	public String getThemeTabBackgndColor()
	{
		return "#"+getThemeDataOfString("TabBackColor", "000000");
	}
	
	/**
	 * The array has one slot per HomeImage row, in ascending ImageOrder, decoded from the
	 * ImageName blob only. An empty table gives a zero-length array.
	 */
	public Bitmap[] getHomeImages(Context context)
	{
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery( "select ImageName, ImageNameOptional from HomeImage order by ImageOrder asc", null);
		int count = cursor.getCount();

		Bitmap[] bmps = new Bitmap[ count];
		cursor.moveToFirst();
		for(int i = 0; i < count; i++)
		{
			byte[] data = cursor.getBlob( cursor.getColumnIndex("ImageName"));
			bmps[i] = BitmapFactory.decodeByteArray( data, 0, data.length);
			cursor.moveToNext();
		}
		cursor.close();
		return bmps;
	}
	/**
	 * The Default column is tried first, then the Optional one; the result is null if neither
	 * yields a bitmap.
	 */
	public Bitmap getThemeRssListBackgndImage(Context context)
	{
		Bitmap bmp = getThemeImage("TbBackImageDefault");
		if(bmp == null)
		{
			bmp = getThemeImage("TbBackImageOptional");
		}
		return bmp;
	}
	
	public Bitmap getThemeMainSlpashImage(Context context)
	{
		Bitmap bmp = getThemeImage("MainSplashImageDefault");
		if(bmp == null)
		{
			bmp = getThemeImage("MainSplashImageOptional");
		}
		return bmp;
	}

	public Bitmap getTitleLogoImage(Context context)
	{
		return getThemeImage("MainLogoImage");
	}
	/**
	 * The default "" is used only when there is no row. Unlike getSettingDataOfString, a NULL
	 * column is returned as is, not replaced by the default.
	 */
	public String getStringValueInDB(String column, String table)
	{
		SQLiteDatabase db = getDatabase();
		String data = "";
		Cursor cursor = db.rawQuery( "select "+column+" as val from "+table, null);
		if( cursor.moveToFirst())
		{
			data = cursor.getString( cursor.getColumnIndex("val"));
		}
		cursor.close();
		return data;
	}
	
	//업데이트 버전 가져오기 
	public String getAppUpdateVersion()
	{
		return getStringValueInDB("AppUpdateVersion", "SETTING");
	}
	//API KEY 가져오기 
	public String getApiKey()
	{
		return getStringValueInDB("ApiKey", "SETTING");
	}
	//SERVICE DOMAIN 가져오기 
	public String getServiceDomain()
	{
		return getStringValueInDB("ServiceDomain", "SETTING");
	}
}
