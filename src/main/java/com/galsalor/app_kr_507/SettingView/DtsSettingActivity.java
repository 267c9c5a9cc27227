/*
 * Builds the settings screen by inflating several section layouts into one root and then wiring
 * each control to the stored settings. Page size and font size sit on toggle buttons used as plain
 * push buttons: a tap opens a single-choice list built from a fixed option array, the pick is
 * stored through the setting object, and the button label is redrawn. Each account row acts as
 * sign-in or sign-out depending on whether an account is stored, and a sign-in returns through
 * onActivityResult with a request code that picks the row to redraw. Database reset and favorite
 * clearing go through confirmation dialogs that onCreateDialog builds by id.
 */
package com.galsalor.app_kr_507.SettingView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.FavoriteView.DtsFavoriteActivity;
import com.galsalor.app_kr_507.Framework.DtsActivity;
import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Framework.DtsAsyncTask.IProcess;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.OAuth.DtsOAuthFacebook;
import com.galsalor.app_kr_507.OAuth.DtsOAuthTwitter;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsImageThumbnail;
import com.galsalor.app_kr_507.Utils.DtsLog;
import com.galsalor.app_kr_507.Utils.DtsMessageBox;
import com.galsalor.app_kr_507.Utils.DtsOpenIntent;

import java.text.DecimalFormat;

public class DtsSettingActivity extends DtsActivity
{
	/**
	 * DATABASE_RESET and FAVORITE_CLEAR are dialog ids passed to showDialog and matched in
	 * onCreateDialog. TWITTER_ACCOUNT and FACEBOOK_ACCOUNT are request codes given to
	 * createAccount and matched in onActivityResult, so values within each group must stay
	 * distinct.
	 */
	private static final int DATABASE_RESET = 1;
	private static final int FAVORITE_CLEAR = 2;
	private static final int TWITTER_ACCOUNT = 3;
	private static final int FACEBOOK_ACCOUNT = 4;
	
	/**
	 * The choices in the page size dialog; the row the user picks is used as an index back into
	 * this array, so list order equals array order.
	 */
	private static final int[] PAGE_OPTIONS = { 25, 50, 75, 100, 200 };
	/**
	 * Font size choices in points, used the same way as PAGE_OPTIONS.
	 */
	private static final int[] FONT_SIZES   = { 8, 10, 12, 14, 16, 18, 20 };
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
   
        setContentView(R.layout.dts_setting);
        // Fills the root LinearLayout with the section layouts before any control below is looked
        // up by id.
        composeLayout();
        
        reLayoutPageSize();
        
        Button btnPage = (Button) findViewById(R.id.dts_setting_page);
        btnPage.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// トグル状態を元に戻す
				ToggleButton toggle = (ToggleButton)v;
				// A click has already flipped the toggle, so it is forced back to unchecked; only
				// its label, set by reLayoutPageSize, carries the value.
				toggle.setChecked(false);
				
				showPageSize();
			}
		});
        
        findViewById(R.id.dts_setting_favorite_show).setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				showFavorite();
			}
		});
        
        reLayoutFontSize();
        ToggleButton fontSize = (ToggleButton)findViewById(R.id.dts_setting_font_size);
        // Starts unchecked for the same reason as the page button; the click handler below resets
        // it after each tap.
        fontSize.setChecked(false);
        fontSize.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		// トグル状態を元に戻す
        		ToggleButton toggle = (ToggleButton)v;
        		toggle.setChecked(false);
        		
        		showFontSize();
        	}
        });
        
        ToggleButton listSimple = (ToggleButton)findViewById(R.id.dts_setting_list_simple);
        listSimple.setChecked(DtsSetting.IS_LIST_SIMPLE);
        listSimple.setOnClickListener(new View.OnClickListener() 
		{
        	public void onClick(View v) 
        	{
        		ToggleButton toggle = (ToggleButton)v;
        		// When onClick runs the toggle already holds its new state, so isChecked is the
        		// value to store.
        		getSetting().setListSimple(toggle.isChecked());
        	}
        });
        
        ToggleButton auto = (ToggleButton)findViewById(R.id.dts_setting_auto_update);
        auto.setChecked(DtsSetting.IS_AUTO_UPDATE);
        auto.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		ToggleButton toggle = (ToggleButton)v;
        		getSetting().setAutoUpdate(toggle.isChecked());
        	}
        });
        
        // Twitter
        reLayoutTwitterAccount();
        findViewById(R.id.dts_setting_account_twitter_button).setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				// すでに認証済み？
				final DtsSettingActivity context = DtsSettingActivity.this;
				// Signed in: the account is cleared and the row redrawn at once. Signed out:
				// createAccount gets TWITTER_ACCOUNT so that onActivityResult redraws this row
				// when the sign-in flow returns.
				if (DtsOAuthTwitter.isExistAccount(context))
				{
					DtsOAuthTwitter.clearAccount(context);
					reLayoutTwitterAccount();
				}
				else
				{
					// Clears any leftover account data before a new sign-in starts.
					DtsOAuthTwitter.clearAccount(context);
					DtsOAuthTwitter.createAccount(context, TWITTER_ACCOUNT);
				}
			}
		});
        
        // Facebook
        reLayoutFacebookAccount();
        findViewById(R.id.dts_setting_account_facebook_button).setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				// すでに認証済み？
				final DtsSettingActivity context = DtsSettingActivity.this;
				// Same sign-in or sign-out switch as the Twitter row, using FACEBOOK_ACCOUNT as
				// the request code.
				if (DtsOAuthFacebook.isExistAccount(context))
				{
					DtsOAuthFacebook.clearAccount(context);
					reLayoutFacebookAccount();
				}
				else
				{
					DtsOAuthFacebook.clearAccount(context);
					DtsOAuthFacebook.createAccount(context, FACEBOOK_ACCOUNT);
				}
			}
		});
        
        measureDatabaseSize();
        findViewById(R.id.dts_setting_database_reset).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// 確認ﾀﾞｲｱﾛｸﾞ
				showDialog(DATABASE_RESET);
			}
		});
        TextView version = (TextView)findViewById(R.id.dts_setting_database_version);
        {
        	Resources res      = getResources();
        	String    strStart = res.getString(R.string.language_setting_app_version);
        	DtsSetting setting = getSetting();
        	String updateVer   = setting.getAppUpdateVersion();
        	String appVer      = DtsSetting.getAppVersion(this);
        	// An empty version string is replaced by "1.1", so the label reads like "<label> : 1.1
        	// (update: <updateVer>)".
        	if (appVer.length() < 1) appVer = "1.1";
        	
        	version.setText(strStart + " : " + appVer + " (update: " + updateVer + ")");
        }
        findViewById(R.id.dts_setting_favorite_clear).setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v)
        	{
        		// 確認ﾀﾞｲｱﾛｸﾞ
        		showDialog(FAVORITE_CLEAR);
        	}
        });
        
        // galsalor
        TextView build = (TextView)findViewById(R.id.dts_setting_galsalor_build);
        build.setText(DtsApplication.BUILD);
        
        ImageView img = (ImageView)findViewById(R.id.dts_setting_galsalor_logo);
        img.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				// A tap on the logo opens a web page through DtsOpenIntent.openWeb.
				DtsOpenIntent.openWeb(DtsSettingActivity.this, "http://www.app-builder.example");
			}
		});
    }

    // 戻ってきたときに再計算
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// The database can change while another screen is in front, so the size label is refreshed
    	// each time this screen returns; on first start it is measured in onCreate and again here.
    	measureDatabaseSize();
    }    

	/**
	 * resultCode is not checked, so the row is redrawn whether sign-in finished or was cancelled;
	 * the reLayout methods read the stored account to decide what to show.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// どのActivityから戻ってきた？
		switch (requestCode)
		{
		case TWITTER_ACCOUNT:
			reLayoutTwitterAccount();
			break;
		case FACEBOOK_ACCOUNT:
			reLayoutFacebookAccount();
			break;
		}
	}

	/**
	 * Signed in: shows the stored name, the sign-out image and the picture area, then loads the
	 * profile picture in a DtsAsyncTask. Signed out: clears the name and hides the text and the
	 * picture area.
	 */
	public void reLayoutFacebookAccount()
	{
		TextView txt = (TextView)findViewById(R.id.dts_setting_account_facebook_name);
		ImageView img = (ImageView)findViewById(R.id.dts_setting_account_facebook_button);
		View picture = findViewById(R.id.dts_setting_account_facebook_picture_area);
		
		// すでに認証済み？
		if (DtsOAuthFacebook.isExistAccount(this))
		{
			txt.setText(getSetting().getFacebookName());
			img.setImageResource(R.drawable.signout_facebook);
			txt.setVisibility(View.VISIBLE);
			
			
			// 写真を表示
			picture.setVisibility(View.VISIBLE);
			// dtsOnAsyncTask does the download and passes the bitmap to updateUI(0, 0, thumbnail);
			// dtsOnAsyncTaskUpdateUI receives it as obj and sets it on the picture view.
			DtsAsyncTask conv = new DtsAsyncTask();
			conv.start(new IProcess() 
			{
				@Override
				public boolean dtsOnAsyncTask(DtsAsyncTask asyncTask, Object[] args) 
				{
					try
					{
						String imgUrl = getSetting().getFacebookPictureUrl();
						DtsLog.i("FacebookPictureImageUrl", imgUrl);
						// With an empty URL no download happens and no new image is set, while the
						// picture area stays visible.
						if (imgUrl.length() > 0)
						{
							Bitmap thumbnail = new DtsImageThumbnail().downImage(imgUrl);
							asyncTask.updateUI(0, 0, thumbnail);
						}
					}
					catch (final Exception ex)
					{
						// Views change on the UI thread only.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								// On any exception during lookup or download the whole picture
								// area is hidden.
								findViewById(R.id.dts_setting_account_facebook_picture_area).setVisibility(View.GONE);
							}
						});
					}
					// Returns true whether or not the download worked; dtsOnAsyncTaskEnd does
					// nothing with the result.
					return true;
				}
				
				@Override
				public void dtsOnAsyncTaskUpdateUI(int progress, int max, Object obj) 
				{
					// obj is the Bitmap passed to updateUI; progress and max are not used.
					Bitmap b = (Bitmap)obj;
					ImageView img = (ImageView)findViewById(R.id.dts_setting_account_facebook_picture);
					img.setImageBitmap(b);
				}

				@Override
				public void dtsOnAsyncTaskBegin(Object[] args) 
				{
					
				}
				
				@Override
				public void dtsOnAsyncTaskEnd(boolean result, Object[] param) 
				{
				}
			});
		}
		else
		{
			txt.setText("");
			img.setImageResource(R.drawable.signin_facebook);
			txt.setVisibility(View.GONE);
			picture.setVisibility(View.GONE);
		}
	}
    
    public void reLayoutPageSize()
    {
    	// Both on and off texts get the same string so the label does not change with the checked
    	// state; setText updates it now. Example: a page size of 50 shows "50".
    	int pageSize = getSetting().getPageSize();
        ToggleButton page = (ToggleButton)findViewById(R.id.dts_setting_page);
        String szPage = String.format("%d", pageSize);
        page.setTextOn(szPage);
        page.setTextOff(szPage);
        page.setText(szPage);
    }
    
    public void reLayoutFontSize()
    {
    	int size = DtsSetting.FONT_SIZE;
    	ToggleButton fontSize = (ToggleButton)findViewById(R.id.dts_setting_font_size);
    	// Reads the static DtsSetting.FONT_SIZE; a size of 12 shows "12pt".
    	String szSize = String.format("%dpt", size);
    	fontSize.setTextOn(szSize);
    	fontSize.setTextOff(szSize);
    	fontSize.setText(szSize);
    }
    
    /**
     * Same flow as reLayoutFacebookAccount, using the Twitter name, images, views and picture URL.
     */
    public void reLayoutTwitterAccount()
	{
		TextView txt       = (TextView)findViewById(R.id.dts_setting_account_twitter_name);
		ImageView img      = (ImageView)findViewById(R.id.dts_setting_account_twitter_button);
		View      picture  = findViewById(R.id.dts_setting_account_twitter_picture_area);
		
		// すでに認証済み？
		if (DtsOAuthTwitter.isExistAccount(this))
		{
			txt.setText(getSetting().getTwitterName());
			img.setImageResource(R.drawable.signout_twitter);
			txt.setVisibility(View.VISIBLE);
			
			// 写真を表示
			picture.setVisibility(View.VISIBLE);
			DtsAsyncTask conv = new DtsAsyncTask();
			conv.start(new IProcess() 
			{
				@Override
				public boolean dtsOnAsyncTask(DtsAsyncTask asyncTask, Object[] args) 
				{
					try 
					{
						String imgUrl = getSetting().getTwitterPictureUrl();
						DtsLog.i("TwitterPictureImageUrl", imgUrl);
						if (imgUrl.length() > 0)
						{
							Bitmap thumbnail = new DtsImageThumbnail().downImage(imgUrl);
							asyncTask.updateUI(0, 0, thumbnail);
						}
					} 
					catch (final Exception ex) 
					{
						// Views change on the UI thread only.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								findViewById(R.id.dts_setting_account_twitter_picture_area).setVisibility(View.GONE);
							}
						});
					}
					return true;
				}

				@Override
				public void dtsOnAsyncTaskUpdateUI(int progress, int max, Object obj) 
				{
					Bitmap b = (Bitmap)obj;
					ImageView img = (ImageView)findViewById(R.id.dts_setting_account_twitter_picture);
					img.setImageBitmap(b);
				}

				@Override
				public void dtsOnAsyncTaskBegin(Object[] args) 
				{
					
				}
				
				@Override
				public void dtsOnAsyncTaskEnd(boolean result, Object[] param) 
				{
				}
			});
		}
		else
		{
			txt.setText("");
			img.setImageResource(R.drawable.signin_twitter);
			txt.setVisibility(View.GONE);
			
			picture.setVisibility(View.GONE);
		}
	}
    
    public void measureDatabaseSize()
    {
    	TextView dbsize = (TextView)findViewById(R.id.dts_setting_database_use);
    	// The size comes from the resource manager; DecimalFormat "#,##0" groups thousands, so
    	// 1234567 shows as "1,234,567 Bytes".
    	long use = DtsApp.getApp(this).getResourceMgr().getDatabaseSize();
    	dbsize.setText(getResources().getString(R.string.language_setting_data_use) + " : " + new DecimalFormat("#,##0").format(use) + " Bytes");
    }
    
    /**
     * Yes deletes all RSS contents through the resource manager and shows a message; Cancel only
     * dismisses.
     */
    public AlertDialog makeDlgResetDatabase()
    {
    	return new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon_galsalor)
		.setTitle(getResources().getString(R.string.language_setting_data_want_reset))
		.setMessage(getResources().getString(R.string.language_setting_data_note_data_reset))
		.setPositiveButton(getResources().getString(R.string.language_common_yes), new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int whichButton) 
			{ 
				// Databaseの内容をすべて消す
				((DtsApplication)getApplication()).getResourceMgr().deleteRssAllContents();
				DtsMessageBox.show(DtsSettingActivity.this, getResources().getString(R.string.language_setting_data_reset_ok));
			} 
		}) 
		.setNegativeButton(getResources().getString(R.string.language_common_cancel), new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.dismiss();
			}
		})
		.create();
    }
    
    public AlertDialog makeDlgClearFavorite()
    {
    	return new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon_galsalor)
		.setTitle(getResources().getString(R.string.language_setting_favorite_want_delete))
		.setPositiveButton(getResources().getString(R.string.language_common_yes), new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int whichButton) 
			{ 
				// Resets the favorite flag on every RSS row to 0; the rows themselves stay.
				getDatabase().execSQL("update RSS set IsFavorite=0");
				DtsMessageBox.show(DtsSettingActivity.this, getResources().getString(R.string.language_setting_favorite_delete_ok));
			} 
		}) 
		.setNegativeButton(getResources().getString(R.string.language_common_cancel), new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.dismiss();
			}
		})
		.create();
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	// Any id other than DATABASE_RESET or FAVORITE_CLEAR returns null.
    	super.onCreateDialog(id);

    	AlertDialog dlg = null;
    	switch(id)
    	{
    	case DATABASE_RESET:
    		dlg = makeDlgResetDatabase();
    		break;
		case FAVORITE_CLEAR:
			dlg = makeDlgClearFavorite();
			break;
    	}
    	return dlg;
    }
    
    public void composeLayout()
    {
    	// Each inflate attaches the section to root, so sections appear in the order of these
    	// calls.
    	LinearLayout root = ((LinearLayout)findViewById(R.id.dts_setting));
    	
    	getLayoutInflater().inflate(R.layout.dts_setting_program, root);
    	getLayoutInflater().inflate(R.layout.dts_setting_account, root);
    	getLayoutInflater().inflate(R.layout.dts_setting_fovorite, root);
    	getLayoutInflater().inflate(R.layout.dts_setting_database, root);
    	getLayoutInflater().inflate(R.layout.dts_setting_galsalor, root);
    }
    
    public void showFavorite()
    {
    	Intent intent = new Intent(this, DtsFavoriteActivity.class);
		// Opens the favorite list inside the tab framework instead of with startActivity.
		intent.putExtra("tagName", "FavoriteView");
		getFramework().startActivityInTab(intent);
    }
    
    /**
     * Linear search; returns the index of the first match or -1. Example: 75 gives 2, 60 gives -1.
     */
    public int getIndexOfPageSize(int pageSize)
    {
    	int iRet = -1;
    	
    	for (int i = 0; i < PAGE_OPTIONS.length; i++)
    	{
    		if (PAGE_OPTIONS[i] == pageSize)
    		{
    			iRet = i;
    			break;
    		}
    	}
    	
    	return iRet;
    }
    
    /**
     * Same search over FONT_SIZES; 14 gives 3, 11 gives -1.
     */
    public int getIndexOfFontSize(int fontSize)
    {
    	int iRet = -1;
    	
    	for (int i = 0; i < FONT_SIZES.length; i++)
    	{
    		if (FONT_SIZES[i] == fontSize)
    		{
    			iRet = i;
    			break;
    		}
    	}
    	
    	return iRet;
    }
    
    public void setPageSize(int pageSize)
    {
    	// Stores the value first, then redraws the label from the stored setting.
    	getSetting().setPageSize(pageSize);
    	reLayoutPageSize();
    }
    
    public void setFontSize(int fontSize)
    {
    	getSetting().setFontSize(fontSize);
    	reLayoutFontSize();
    }
    
    public void showFontSize()
    {
		// Builds one row per entry, such as "12 point", in FONT_SIZES order.
		CharSequence[] seq = new CharSequence[FONT_SIZES.length];
		for (int i = 0; i < FONT_SIZES.length; i++)
		{
			seq[i] = String.format("%d point", FONT_SIZES[i]);
		}
		
		// If the current size is not in FONT_SIZES, iDef is -1 and the list opens with no row
		// checked.
		int iDef = getIndexOfFontSize(DtsSetting.FONT_SIZE);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(getResources().getString(R.string.language_setting_program_font_size));
        dlg.setSingleChoiceItems(seq, iDef, new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which)
        	{
        		// which is the row index, and the rows were built in FONT_SIZES order, so it
        		// indexes the array directly; the choice is stored and the dialog closed.
        		setFontSize(FONT_SIZES[which]);
        		dialog.dismiss();
        	}
        });
        dlg.create().show();
    }
    
    public void showPageSize()
    {
		String szPageSize = getResources().getString(R.string.language_setting_program_page_size);
		CharSequence[] seq = new CharSequence[PAGE_OPTIONS.length];
		for (int i = 0; i < PAGE_OPTIONS.length; i++)
		{
			// Each row is the number followed by the page size label, such as "100 <label>".
			seq[i] = String.format("%d %s", PAGE_OPTIONS[i], szPageSize);
		}
		
		// A stored page size outside PAGE_OPTIONS gives -1, so no row is checked.
		int iDef = getIndexOfPageSize(getSetting().getPageSize());
		AlertDialog.Builder dlg = new AlertDialog.Builder(DtsSettingActivity.this);
        dlg.setTitle(getResources().getString(R.string.language_setting_program_page_size));
        dlg.setSingleChoiceItems(seq, iDef, new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which)
        	{
        		// which indexes PAGE_OPTIONS in the same order the rows were built; the value is
        		// stored and the button label redrawn.
        		setPageSize(PAGE_OPTIONS[which]);
        		dialog.dismiss();
        	}
        });
        dlg.create().show();
    }
}
