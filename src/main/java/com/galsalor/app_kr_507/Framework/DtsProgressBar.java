/*
 * Wraps a progress bar and a text label in one view inflated from a layout, starting hidden.
 * setMax and setPos update the bar and rewrite the label together. A max of -1 changes the label
 * to a byte count. select and unSelect pass this view to the framework's tab host.
 */
package com.galsalor.app_kr_507.Framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;

import java.text.DecimalFormat;

public class DtsProgressBar extends LinearLayout
{
	private LinearLayout _progress_bar_area;
	private	ProgressBar _progress_bar;
	private	TextView _progress_text;
	/**
	 * Cached copies of the last max and position, kept so the label can be rebuilt whenever either
	 * one changes.
	 */
	private	int _max;
	private	int _pos;
	
	public DtsProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		loadDesign();
	}
	
	public DtsProgressBar(Context context)
	{
		this(context, null);
	}


	public void loadDesign()
	{
		LayoutInflater.from( getContext()).inflate( R.layout.dts_progress_bar, this);
		_progress_bar_area = (LinearLayout)findViewById(R.id.dts_progress_bar_area);
		// Stays invisible until show() is called.
		_progress_bar_area.setVisibility( View.GONE);
		_progress_bar = (ProgressBar)findViewById(R.id.dts_progress_bar_progress);
		_progress_text = (TextView)findViewById(R.id.dts_progress_bar_text);
		init();
	}

	public void init()
	{
		setMax( 0);
		setPos( 0);
		// Replaces the "0/0" label that the two setters above have just written.
		_progress_text.setText("Loading...");
	}
	
	public void show()
	{
		_progress_bar_area.setVisibility( View.VISIBLE);
	}
	public void hide()
	{
		_progress_bar_area.setVisibility( View.GONE);
	}
	public void setMax( int max)
	{
		_progress_bar.setMax( _max = max);
		syncText();
	}
	public void setPos( int pos)
	{
		_progress_bar.setProgress( _pos = pos);
		syncText();
	}
	private void syncText()
	{
		String max = String.valueOf( _max);
		String pos = String.valueOf( _pos);
		// With max -1 and pos 1234567, the label reads "1,234,567 Bytes". Otherwise pos 30 and max
		// 100 give "30/100".
		if(_max == -1)
		{
			DecimalFormat df = new DecimalFormat("#,##0");
			_progress_text.setText( df.format( _pos) + " Bytes");
		}
		else
		{
			_progress_text.setText( pos + "/" + max);
		}
	}
	
	public void select()
	{
		// The tab host decides what selecting this bar does; this view only hands itself over.
		DtsFramework framework = DtsApp.getApp(getContext()).getFramework();
		framework.getTabHost().selectProgressBar( this);
	}
	public void unSelect()
	{
		DtsFramework framework = DtsApp.getApp(getContext()).getFramework();
		framework.getTabHost().unSelectProgressBar( this);
	}
}
