/*
 * Runs a full-screen menu with three parts: a row of home images, a strip of copies of the tab
 * host's widgets, and one dot page indicator. Both scroll containers update that indicator through
 * dtsOnScrolled. onCreate builds the views through composeLayout, which makes one empty ImageView
 * per home image. onResume fills those views and starts auto-scroll, and onPause empties them and
 * stops it. Tapping a copied widget activates the matching host tab and closes this screen, while
 * Back asks before finishing and ending the process.
 */
package com.galsalor.app_kr_507.Tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.ScrollView.DtsScrollView;
import com.galsalor.app_kr_507.Utils.DtsApp;

public class DtsTabMain extends Activity implements DtsScrollView.IClicked, DtsScrollView.IScrolled {
    
    private DtsTabPage _tabPage; 
    private LinearLayout _homeImageArea;
    private LinearLayout _tabWidgetArea;
    private TextView _notificatonArea;
    
    private DtsScrollView _widgetContainer;
    private DtsScrollView _homeImageContainer;
    
    public DtsSetting getSetting() {
        return DtsApp.getApp(this).getSetting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean sts = true;
        // Back skips super and returns false, showing a confirm dialog instead. Only its Yes
        // button exits, and No just dismisses it. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(R.string.language_exit_confirm)
                                            .setMessage(R.string.language_exit_message)
                                            .setPositiveButton(R.string.language_common_yes,
                                                    new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    exit();
                                                }
                                            })
                                            .setNegativeButton(R.string.language_common_no,
                                                    new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
            exitDialog.show();
            sts = false;
        } else {
            sts = super.onKeyDown(keyCode, event);
        }
        return sts;
    }

    private void exit() {
        finish();
        DtsApp.getApp(this).getFramework().exitProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because Android refuses window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dts_flexible_main);
        
        _homeImageArea = (LinearLayout) findViewById(R.id.dts_flexible_main_home_image_area);
        _tabWidgetArea = (LinearLayout) findViewById(R.id.dts_flexible_main_tab_widget_area);
        _notificatonArea = (TextView) findViewById(R.id.dts_flexible_main_notification);
        
        _widgetContainer = (DtsScrollView) findViewById(R.id.dts_flexible_main_widget_container);
        _widgetContainer.setClickedHandler(this);
        _widgetContainer.setScrolledHandler(this);
        
        _homeImageContainer = (DtsScrollView) findViewById(R.id.dts_flexible_main_home_image_container);
        _homeImageContainer.setScrolledHandler(this);
        
        composeLayout();        
    }
    
    public void composeLayout() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        // Home Image
        Bitmap[] images = this.getSetting().getHomeImages(this);
        int count = images.length;

        // The views start without bitmaps. onResume assigns the bitmaps by index, so it depends on
        // these views being created here first.
        for (int cc = 0; cc < count; cc++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each view is one screen wide, so each image fills one page: three images on a
            // 720-pixel-wide display make the area 2160 pixels wide.
            iv.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.FILL_PARENT));
            _homeImageArea.addView(iv);
        }

        // PageBar
        _tabPage = (DtsTabPage) findViewById(R.id.dts_flexible_main_page);
        // This first count is the number of home images; the posted pageSetup later replaces it
        // with the widget strip's page count.
        _tabPage.setTotalPage(count);
        _tabPage.setCurrentPage(0);

        // Tab widgets: a copy of each of the tab host's widgets, five to a page.
        for (int cc = 0; cc < getTabHost().getTabCount(); cc++) {
            _tabWidgetArea.addView(getTabHost().copyTabWidget(_tabWidgetArea, cc));
        }
        // The page count needs the laid-out width.
        _widgetContainer.post(new Runnable() {
            public void run() {
                pageSetup();
            }
        });
    }
    
    public void pageSetup() {
        // getMaxPage is used as the last zero-based page index, so a value of 2 yields three dots.
        int count = _widgetContainer.getMaxPage() + 1;
        _tabPage.setTotalPage(count);
        _tabPage.setCurrentPage(0);
    }
    
    public DtsTabHost getTabHost() {
        return DtsApp.getApp(this).getFramework().getTabHost();
    }
        
    @Override
    public void dtsOnClick(View view) {
        // The clicked view must be a DtsTabWidget. Its tag name finds the host's own widget, since
        // this one is a copy. An unknown tag does nothing and the screen stays open.
        String tagName = ((DtsTabWidget)view).getTagName();
        DtsTabWidget tw = getTabHost().getTabWidgetBy(tagName);
        if (tw != null) {
            tw.playSoundEffect(SoundEffectConstants.CLICK);
            getTabHost().setActiveTab(tw);
            finish();
        }
    }
    
    
    @Override
    public void dtsOnScrolled(int page) {
        // Both scroll containers call this, so the one scrolled last sets the lit dot.
        _tabPage.setCurrentPage(page);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Each image view drops its bitmap while paused; System.gc only hints that the memory may
        // be reclaimed. Auto-scroll stays off until onResume turns it back on.
        int length = _homeImageArea.getChildCount();
        for (int cc = 0; cc < length; cc++) {
            ImageView iv = (ImageView) _homeImageArea.getChildAt(cc);
            iv.setImageBitmap(null);
        }
        
        System.gc();
        _homeImageContainer.setAutoScroll(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Bitmaps are fetched again and matched by index to the views composeLayout created, so
        // there must not be more images now than there were then.
        Bitmap[] images = this.getSetting().getHomeImages(this);
        for (int cc = 0; cc < images.length; cc++) {
            ImageView iv = (ImageView) _homeImageArea.getChildAt(cc);
            iv.setImageBitmap(images[cc]);
        }
        
        _homeImageContainer.setAutoScroll(true);
        
    }
    
}
