/*
 * Builds a title strip from a layout with a logo image and a refresh button. The logo bitmap is
 * read from the Theme table once, when the view is built. The themed background is painted under
 * the child views on every draw. Tapping refresh asks the framework for its current activity and
 * calls dtsOnRefresh on it if it implements IRefreshable.
 */
package com.galsalor.app_kr_507.Framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsalor.app_kr_507.DtsApplication;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Theme.DtsThemeBackgnd;
import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsTitleBar extends LinearLayout
{
	private ImageView _logo;
	private ImageView _refresh;
	
	public DtsTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadDesign();
	}

	public DtsTitleBar( Context context)
	{
		super(context);
		loadDesign();
	}

	public void loadDesign()
	{
		LayoutInflater.from( getContext()).inflate( R.layout.dts_title_bar, this);
		_logo = (ImageView)findViewById(R.id.dts_title_bar_logo);
		// The view must be inflated with an Activity context, or this cast throws.
		Activity activity = (Activity)getContext();
		Bitmap bmp = DtsApp.getApp(activity).getSetting().getTitleLogoImage(activity);
		_logo.setImageBitmap( bmp);
		_refresh = (ImageView)findViewById(R.id.dts_title_bar_refresh);
		_refresh.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				refreshContent();
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		int w = getWidth();
		int h = getHeight();
		
		// The background is drawn before super.dispatchDraw so the children paint over it; a new
		// DtsThemeBackgnd is created on each draw.
		DtsThemeBackgnd background = new DtsThemeBackgnd( getContext(), canvas);
		background.drawRect(w, h, false);
		
		super.dispatchDraw(canvas);
	}
	
	public void showRefresh( boolean show)
	{
		// GONE also frees the button's space in the layout, unlike INVISIBLE.
		_refresh.setVisibility( show?VISIBLE:GONE);
	}
	
	public void refreshContent()
	{
		DtsApplication app = DtsApp.getApp((Activity)getContext());
		DtsFramework framework = app.getFramework();
		
		Activity activity = framework.getCurrentActivity();
		// An activity that does not implement IRefreshable ignores the tap.
		if(activity instanceof DtsFramework.IRefreshable)
		{
			((DtsFramework.IRefreshable) activity).dtsOnRefresh();
		}
	}
}
