/*
 * Holds the app's SQLite database handle and the file it lives in. makeDataBase must run before
 * getDatabase or deleteRssAllContents, because the handle stays null until it runs. makeDataBase
 * copies the bundled asset database into the database path on first install, on an upgrade, or
 * when a build flag forces it. It then records the installed version code. updateDatabase replaces
 * that file with given bytes and reopens it. Asset bitmaps and asset-to-file copies are served
 * here as well.
 */
package com.galsalor.app_kr_507.Framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.Utils.DtsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DtsResourceManager
{
	/**
	 * Null until makeDataBase or updateDatabase assigns it.
	 */
	private DtsDatabase _dtsDatabase;

	private DtsApplication _dtsApp;
	public DtsResourceManager( DtsApplication app)
	{
		super();
		_dtsApp = app;
	}
	public SQLiteDatabase getDatabase()
	{
		return _dtsDatabase.getDatabase();
	}

	public long getDatabaseSize()
	{
		//디비 파일 사이즈 구하기 
		File file = _dtsApp.getDatabasePath( "db.sqlite.mp3");
		// File.length gives 0 when the database file does not exist yet.
		return file.length();
	}
	public void deleteRssAllContents()
	{
		SQLiteDatabase db = getDatabase();
		db.execSQL("delete from RSS");
	}
	/**
	 * Returns null for a null or empty path, a missing asset, an undecodable image, or an
	 * out-of-memory error. Each error is printed, not thrown.
	 */
	public Bitmap getImage(String path)
	{
		if(path != null && path.length() > 0)
		{
			try
			{
				AssetManager assetManager  = _dtsApp.getResources().getAssets();
				InputStream is = assetManager.open(path);
				if(is != null)
				{
					Bitmap bmp = BitmapFactory.decodeStream(is);
					is.close();
					return bmp;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch(OutOfMemoryError err)
			{
				err.printStackTrace();
			}
		}
		return null;
	}
	public void copyAssetToFile(String assetName, File target)
	{
		//복사 
		try
		{
			AssetManager assetManager  = _dtsApp.getResources().getAssets();
			InputStream is = assetManager.open(assetName);
			File pf = target.getParentFile();
			// Creates the database directory, which may not exist yet on first install, before the
			// file is opened.
			pf.mkdirs();
			FileOutputStream fos = new FileOutputStream( target);
			int len = 0;
			byte[] buffer = new byte[ 1024];
			// read returns -1 at end of stream, and the loop also stops on 0; each pass writes
			// only the len bytes actually read.
			while( 0 < (len = is.read( buffer)))
			{
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Closes the open database, overwrites its file with the given bytes, then opens it again
	 * through DtsDatabase.getInstance before later getDatabase calls.
	 */
	public void updateDatabase(byte[] data)
	{
		// The old connection is closed first, so the file is not rewritten under an open handle.
		_dtsDatabase.close();
		try
		{
			File dbfile = _dtsApp.getDatabasePath( "db.sqlite.mp3");
			FileOutputStream fos = new FileOutputStream( dbfile);
			fos.write( data);
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		//인스턴스를 갱신한다 
		_dtsDatabase = DtsDatabase.getInstance( _dtsApp);
		
	}
	/**
	 * For example, a stored code of 0 (first run) copies the asset. A stored 3 with an installed 4
	 * copies it too. A stored 4 with an installed 4 keeps the existing file. ALWAYS_INSTALL_DB
	 * overrides all three cases. Any copy overwrites the whole file, including settings saved in
	 * it.
	 */
	public void makeDataBase()
	{
		SharedPreferences preferances = _dtsApp.getSharedPreferences( "AppVersion", Context.MODE_PRIVATE);
		int oldVersion = preferances.getInt( "AppVersionCode", 0);
		int newVersion = DtsSetting.getAppVersionCode(_dtsApp);
		File file = _dtsApp.getDatabasePath( "db.sqlite.mp3");
		
		if(DtsApplication.ALWAYS_INSTALL_DB)
		{
			//디비를 무조건 assets에서 다시 복사한다 
			copyAssetToFile( "db.sqlite.mp3", file);
			DtsLog.i("Database Updated. because set the Always install flag.");
		}
		else if(oldVersion == 0)
		{
			//디비를 카피한다 
			copyAssetToFile( "db.sqlite.mp3", file);
			DtsLog.i("Database Updated. because App First installed.");
			
		}
		else if( oldVersion < newVersion)
		{
			//디비 카피한다 
			copyAssetToFile( "db.sqlite.mp3", file);
			DtsLog.i("Database Updated. because App Updated.");
		}
		else
		{
			DtsLog.i("Database not Updated. because same version");
			
		}
		// Saved on every run, so the next launch compares against this version; commit writes it
		// synchronously.
		preferances.edit().putInt( "AppVersionCode", newVersion).commit();
		// Opened only after any copy, so the handle sees the new file.
		_dtsDatabase = DtsDatabase.getInstance( _dtsApp);
	}
}
