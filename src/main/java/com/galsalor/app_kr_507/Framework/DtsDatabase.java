package com.galsalor.app_kr_507.Framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// PS : DB가 추가될 경우에 대하여 업그레이드 구조를 만들어야하는지를 차후에 고려
public class DtsDatabase extends SQLiteOpenHelper {
	
	public final static String DATABASE_NAME = "db.sqlite.mp3";	// 만약 기존의 DB파일을 사용하고자 하는경우에는 이름을 동일하게 해줌
	public final static int DATABASE_VERSION = 1;				// 가지고 있는 Table 스키마 버전을 말함
	
	/**
	 * One helper and one open database are shared across the process; both are set together in
	 * initialize.
	 */
	private static DtsDatabase instance = null;
	private static SQLiteDatabase sqliteDb = null;
	
	private DtsDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		
		super(context, name, factory, version);
	}
	
	/**
	 * Tables are neither created nor migrated here, so queries elsewhere depend on them already
	 * existing in the database file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
     * Initialize 過程  
     */
    private static void initialize(Context context){
    	
        // The context passed on the first call is the one kept; later contexts are ignored until
        // close.
        if(instance == null){
        	
            instance = new DtsDatabase(context, DATABASE_NAME, null, DATABASE_VERSION);
            sqliteDb = instance.getWritableDatabase();
        }
    }
    
    /**
     * Setting된 Instance가 없으면 Setting 하고 리턴
     * @param context
     * @return DtsDatabase
     */
    public static final DtsDatabase getInstance(Context context){
    	
        initialize(context);
        return instance;
    }
    
    /**
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getDatabase(){
    	
        return sqliteDb;
    }
    
    /**
     * DATABASE를 닫기때문에 내부 인스턴스는 무조건 null이 된다.
     */
    @Override
    public void close(){
    	
        if(instance != null){
        	
            super.close();
            // The next getInstance builds a new helper and replaces sqliteDb with a freshly opened
            // database.
            instance = null;
        }
    }
}
