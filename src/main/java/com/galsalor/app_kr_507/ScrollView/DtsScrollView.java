package com.galsalor.app_kr_507.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galsalor.app_kr_507.Tab.DtsTabWidget;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsLog;

/**
 * Horizontal pager in which each page is as wide as this view. Scrolling is driven by its own
 * touch handling, not the HorizontalScrollView's.
 */
public class DtsScrollView extends HorizontalScrollView {
    
    public interface IClicked {
        public void dtsOnClick(View itemView);
    }
    
    public interface IScrolled {
        public void dtsOnScrolled(int curIndex);
    }
    
    private IClicked _clickHandler;
    private IScrolled _scrolledHandler;
    private boolean _isAutoScroll = false;
    private boolean _isLeftScrollDirection = false;
    private long _timeClicked;
    private int _xClickedPos;
    private int _xClickedScroll;
    private int _xCurrentScroll;
    private boolean _isDraging = false;
    private boolean _isMoving = false;
    private int _curretPage = 0;
    private Runnable _autoScroll = new Runnable() {
        public void run() {
            autoAnimationScroll();
        }
    };
    
    public DtsScrollView(Context context) {
        this(context, null);
    }
    
    public DtsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setClickedHandler(IClicked handler) {
        _clickHandler = handler;
    }
    
    public void setScrolledHandler(IScrolled handler) {
        _scrolledHandler = handler;
    }
    
    protected void init() {
        hookTouchEvent();

        setHorizontalScrollBarEnabled(false);
        setFadingEdgeLength(0);
    }
    
    public void add(View view) {
        // HorizontalScrollView takes a single direct child, so all views go into one LinearLayout
        // created on the first call.
        if(getChildCount() == 0) {
            addView(new LinearLayout(getContext()));
        }
        
        ViewGroup viewGroup = (ViewGroup)getChildAt(0);
        viewGroup.addView(view);
    }
    
    protected void startAutoScroll() {
        // One timer at most: a pending tick is replaced, not doubled.
        removeCallbacks(_autoScroll);
        postDelayed(_autoScroll, 3000);   // 3초 주기로 자동 전환 됨.
    }
    
    public void setAutoScroll(boolean isAutoScroll) {
        _isAutoScroll = isAutoScroll;
        
        if(_isAutoScroll) {
            startAutoScroll();
        }
    }

    public boolean isAutoScroll() {
        return _isAutoScroll;
    }
    
    protected void autoAnimationScroll() {
        if (!isAutoScroll())
            return;

        int minPage = getMinPage();
        int maxPage = getMaxPage();
        int curPage = getCurPage();

        // Direction flips at either end, so pages go back and forth: with pages 0 to 2, the order
        // is 0, 1, 2, 1, 0, and so on.
        if (curPage <= minPage) {
            _isLeftScrollDirection = false;
        } else if (curPage >= maxPage) {
            _isLeftScrollDirection = true;
        }

        if (_isLeftScrollDirection) {
            smoothScrollToPage(curPage - 1);
        } else {
            smoothScrollToPage(curPage + 1);
        }
        
        // Reposts itself every 3 seconds until auto scroll is off. A drag turns it off, so the
        // next tick returns without rescheduling.
        startAutoScroll();
    }

    /**
     * 한 항목이 가지고 있는 Horizontal 길이를 구한다.
     * 
     * @return 
     */
    public int getPageSize() {
        return getWidth();
    }

    /**
     * Virtual View 영역의 최소 값을 구한다.
     * 
     * @return 최소값
     */
    public int getMinPage() {
        return 0;
    }

    /**
     * Virtual View 영역의 최대 값을 구한다.
     * 
     * @return 최대값
     */
    public int getMaxPage() {
        // Page 0 alone until there is a child and a laid-out, non-zero width. Example: content
        // 3240 px wide in a 1080 px view gives pages 0 to 2.
        if (getChildCount() == 0 || getPageSize() == 0)
            return 0;
        return getChildAt(0).getWidth() / getPageSize() - 1;
    }
    
    /**
     * 현재 페이지를 구한다.
     * @return
     */
    public int getCurPage() {
        return _curretPage;
    }

    /**
     * page에서 최대, 최소 범위를 구한다.
     * 
     * @param page 현재 페이지
     * @return 조정된 페이지
     */
    public int adjustPageRange(int page) {
        int maxPage = getMaxPage();
        int minPage = getMinPage();

        if (page < minPage) {
            page = minPage;
        }
        
        if (page > maxPage) {
            page = maxPage;
        }
        
        return page;
    }

    /**
     * 지정한 페이지로 스크롤 한다.
     * 
     * @param page 
     */
    private void smoothScrollToPage(int page) {
        page = adjustPageRange(page);
        int scroll = page * getPageSize();
        DtsLog.i("scroll", scroll);
        
        smoothScrollTo(scroll, 0);
        
        // The page is recorded and reported at once, before the animation ends. The handler is
        // notified even when the page did not change.
        _curretPage = page;
        if (_scrolledHandler != null) {
            _scrolledHandler.dtsOnScrolled(_curretPage);
        }
        
        return;
    }
    /**
     * 터치 이벤트를 Hook 한다.
     */
    protected void hookTouchEvent() {
        
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent evt) {
                // Returning true keeps the event from the HorizontalScrollView's own handling, so
                // no built-in scroll or fling happens.
                boolean handled = false;
                
                switch (evt.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    _isDraging = true;
                    _isMoving = false;
                    dtsOnDragBegin(evt.getX(), evt.getY());
                    handled = true;
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    if(_isDraging) {
                        _isMoving = true;
                        dtsOnDraging(evt.getX(), evt.getY());
                    }
                    handled = true;
                    break;
                    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    {
                        int move_x = _xClickedPos - (int)evt.getX();
                        // A release within 5 px of the touch-down position counts as a click, even
                        // if the finger moved in between.
                        if(Math.abs(move_x) <= 5) {
                            _isMoving = false;
                            DtsLog.i("Moved", move_x);
                        }
                    }
                    
                    // A cancelled gesture, such as one the parent took over, is no click.
                    if (_isMoving == false) {
                        if (evt.getAction() == MotionEvent.ACTION_UP)
                            dtsOnClicked(evt.getX(), evt.getY());
                    }
                    else {
                        if(_isDraging) {
                            dtsOnDragEnd(evt.getX(), evt.getY());
                        }
                    }
                    
                    _isDraging = false;
                    _isMoving = false;
                    handled = true;
                    break;
                }
                
                return handled;
            }
        });
        
    }

    /**
     * 드래그 시작 이벤트
     * @param x
     * @param y
     */
    protected void dtsOnDragBegin(float x, float y) {
        _isAutoScroll = false;
        
        _xClickedScroll = getScrollX();
        _xClickedPos = (int)x;
        _timeClicked = System.currentTimeMillis();
        DtsLog.i("OnDragBegin", _xClickedPos);
    }
    
    /**
     * 드래깅 이벤트
     * @param x
     * @param y
     */
    protected void dtsOnDraging(float x, float y) {
        // Content follows the finger: a touch at x 500 with scroll 1080, moved to x 300, gives
        // scroll 1280.
        _xCurrentScroll = _xClickedScroll + _xClickedPos - (int)x;
        scrollTo(_xCurrentScroll, 0);
        DtsLog.i("OnDraging", _xCurrentScroll);
    }
    
    /**
     * 드래그 끝 이벤트
     * 
     * @param x
     * @param y
     */
    protected void dtsOnDragEnd(float x, float y) {
        int nextPage = getCurPage();
        
        if (System.currentTimeMillis() - _timeClicked < 300) {  // 0.3초 이내에 끝난 드래그는 방향에 따라 한 페이지 이동.
            int move_x = _xClickedPos - (int)x;
            if(move_x > 0)  nextPage++; else nextPage--;
        } else {
            // Slower drags snap to the nearest page from the last dragged scroll: 1700 px in a
            // 1080 px view is 1.57, which rounds to page 2.
            nextPage = Math.round((float)_xCurrentScroll / getWidth());
        }
        
        nextPage = adjustPageRange(nextPage);
        smoothScrollToPage(nextPage);
        DtsLog.i("End scroll page", nextPage);
    }
    
    /**
     * 클릭 이벤트
     * @param x
     * @param y
     */
    protected void dtsOnClicked(float x, float y) {
        if (_clickHandler == null)
            return;
        
        int touchX = (int)x;
        
        // Assumes every item is DtsTabWidget.TAB_SIZE dp wide. A touch past the last item passes
        // a null view to the handler.
        int pos = (touchX + getScrollX()) / Math.round(DtsApp.pixel(getContext(), DtsTabWidget.TAB_SIZE));
        View itemView = ((ViewGroup)getChildAt(0)).getChildAt(pos);
        _clickHandler.dtsOnClick(itemView);
    }
}
