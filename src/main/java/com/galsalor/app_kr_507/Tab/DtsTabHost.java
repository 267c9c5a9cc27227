/*
 * Inflates dts_tab_host into three areas and keeps two registries: the tab widgets in the strip
 * and the progress bars stacked in one frame. Tapping a widget calls setActiveTab, which marks the
 * selection and asks the app's framework to start the widget's intent in a tab; the framework
 * decides what goes into the content area. selectProgressBar keeps at most one bar visible.
 */
package com.galsalor.app_kr_507.Tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsProgressBar;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;

import java.util.ArrayList;

/**
 * Tab host: the content area where DtsFramework shows each tab's screen, the progress area where
 * only the active screen's progress bar shows, and the strip of tab widgets.
 */
public class DtsTabHost extends LinearLayout {

	/**
	 * In order of addition; setActiveTabByIndex and copyTabWidget index into this list.
	 */
	private ArrayList<DtsTabWidget> _widgets = new ArrayList<DtsTabWidget>();
	private ArrayList<DtsProgressBar> _progressBars = new ArrayList<DtsProgressBar>();

	private FrameLayout _contentArea;
	private FrameLayout _progressArea;
	private LinearLayout _widgetArea;

	public DtsTabHost(Context context) {
		this(context, null);
	}

	public DtsTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDesign();
	}

	public void loadDesign() {
		setOrientation(VERTICAL);
		// Inflated into this layout itself, and run from the constructor, so the three areas exist
		// before any tab is added.
		LayoutInflater.from(getContext()).inflate(R.layout.dts_tab_host, this);
		_contentArea = (FrameLayout) findViewById(R.id.dts_tab_host_content_area);
		_progressArea = (FrameLayout) findViewById(R.id.dts_tab_host_progress_area);
		_widgetArea = (LinearLayout) findViewById(R.id.dts_tab_host_tab_widget_area);
	}

	/**
	 * Builds a widget with the given tag, text and image, laid out for parent but not added to it.
	 */
	public static DtsTabWidget makeTabWidget(ViewGroup parent, String tag, String text, Bitmap bitmap, Intent intent) {
		// With attachToRoot false, parent only supplies the layout params; addTab adds the view
		// itself.
		DtsTabWidget widget = (DtsTabWidget) LayoutInflater.from(parent.getContext()).inflate(R.layout.dts_tab_widget, parent, false);
		widget.composeLayout();
		widget.setTagName(tag);
		// The intent is what setActiveTab starts; copies get null.
		widget.setIntent(intent);
		((ImageView) widget.findViewById(R.id.dts_tab_widget_image)).setImageBitmap(bitmap);
		((TextView) widget.findViewById(R.id.dts_tab_widget_text)).setText(text);
		return widget;
	}

	/**
	 * Adds a widget to the strip; a tap makes it the active tab.
	 */
	public DtsTabWidget addTab(String tag, String text, Bitmap bitmap, Intent intent) {
		final DtsTabWidget widget = makeTabWidget(_widgetArea, tag, text, bitmap, intent);
		widget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only widgets made by addTab get this listener; copies from copyTabWidget have
				// none set here.
				setActiveTab(widget);
			}
		});
		_widgets.add(widget);
		_widgetArea.addView(widget);
		return widget;
	}

	/**
	 * A copy of the widget at index, with its tag, text and image, for another screen to show.
	 */
	public DtsTabWidget copyTabWidget(ViewGroup parent, int index) {
		DtsTabWidget source = _widgets.get(index);
		CharSequence text = ((TextView) source.findViewById(R.id.dts_tab_widget_text)).getText();
		// The copy gets its own drawable of the same bitmap: one drawable serves one view.
		ImageView image = (ImageView) source.findViewById(R.id.dts_tab_widget_image);
		// The image must be a BitmapDrawable, which holds for widgets whose image was set from a
		// bitmap by makeTabWidget.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return makeTabWidget(parent, source.getTagName(), text.toString(), bitmap, null);
	}

	public int getTabCount() {
		return _widgets.size();
	}

	/**
	 * Null when no widget carries that tag; the inert padding widgets carry none.
	 */
	public DtsTabWidget getTabWidgetBy(String tagName) {
		for (DtsTabWidget widget : _widgets) {
			// An empty tag never matches, so looking up "" returns null even if a widget carries
			// an empty tag.
			if (tagName.length() > 0 && tagName.equals(widget.getTagName())) {
				return widget;
			}
		}
		return null;
	}

	/**
	 * A full-mode tab runs as an activity of its own, outside the content area, so the strip keeps
	 * marking the tab whose screen shows.
	 */
	public void setActiveTab(DtsTabWidget active) {
		// A widget whose intent has isFullMode true leaves the selection as it was; the intent is
		// started either way.
		if (!active.getIntent().getBooleanExtra("isFullMode", false)) {
			for (DtsTabWidget widget : _widgets) {
				widget.setSelected(widget == active);
			}
		}
		DtsApp.getApp(getContext()).getFramework().startActivityInTab(active.getIntent());
	}

	public void setActiveTabByIndex(int index) {
		setActiveTab(_widgets.get(index));
	}

	public FrameLayout getContentArea() {
		return _contentArea;
	}

	public void addProgressBar(DtsProgressBar bar) {
		// Bars start hidden; selectProgressBar reveals one.
		bar.setVisibility(View.GONE);
		_progressBars.add(bar);
		_progressArea.addView(bar);
	}

	public void selectProgressBar(DtsProgressBar selected) {
		for (DtsProgressBar bar : _progressBars) {
			// Shows selected and hides every other registered bar; passing null hides them all.
			bar.setVisibility(bar == selected ? View.VISIBLE : View.GONE);
		}
	}

	public void unSelectProgressBar(DtsProgressBar bar) {
		// Hides only this bar; the others keep their state.
		bar.setVisibility(View.GONE);
	}
}
