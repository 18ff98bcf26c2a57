/*
 * A ListView with pull-down refresh through an XHeaderView and pull-up load-more through an
 * XFooterView. onTouchEvent divides finger movement by 1.8 and applies it as header height or
 * footer bottom margin. On release it starts a refresh or load when the pull passed its threshold,
 * then a Scroller animates the view back and computeScroll applies each step. The owner must call
 * stopRefresh or stopLoadMore when its work is done.
 */
package com.obrenia.yongpai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

/**
 * 下拉刷新 list view
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no previous touch position. Every action other than down or move resets it to -1.
	 */
	private float lastY = -1;//最后一次y坐标
	private Scroller scroller;//滑动
	private OnScrollListener scrollListener;//滑动监听
	private RefreshListener refreshListener;//刷新监听

    // -- header view
    private XHeaderView headerView;
    private RelativeLayout headerContent;
    /**
     * Full height of the header content, measured once after the first layout. It is the
     * release-to-refresh threshold and the height the header keeps while refreshing; it stays 0
     * until that layout.
     */
    private int headerContentHeight;
    private TextView headerTimeView;

    // -- footer view
    private XFooterView footerView;//底部视图
    private LinearLayout footerContainer;//底部容器
    private boolean footerAdded = false;
    /**
     * Tells computeScroll whether the running scroller animation drives the header height or the
     * footer margin.
     */
    private int scrollMode;

    // total list items, used to detect is at the bottom of listview.
   	private int totalItemCount;
    
    // for mScroller, scroll back from header or footer.
    private final static int SCROLL_BACK_HEADER = 0;
    private final static int SCROLL_BACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400; // 400 milliseconds
	/**
	 * Finger movement is divided by this value, so a 90 px drag changes the header by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;//偏移比率
	
    // feature.
    private boolean pullRefreshEnabled = true;//可刷新
    private boolean refreshing = false;//刷新中.
    private boolean pullLoadEnabled = true;//可加载更多
    private boolean loadingMore = false;//加载更多.
    private boolean autoLoadEnabled = false;//自动加载.

    /**
     * init with context
     */
    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * 更新头部视图
     * @param distance
     */
    private void updateHeaderHeight(float distance) {
    	// Adds distance to the current height, and updates the state only when refresh is enabled
    	// and no refresh is running. Example: height 40, content height 60 and distance 30 give 70
    	// > 60, so the state becomes 1. setSelection(0) keeps the list pinned to the top while the
    	// header grows.
    	headerView.setVisibleHeight((int) distance + headerView
                .getVisibleHeight());
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        setSelection(0);
    }
    
    /**
     * 初始化
     */
    private void init(Context context) {
    	//滑动视图
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers this view as the list's own scroll listener. The overridden
        // setOnScrollListener only stores the caller's listener, and onScroll and
        // onScrollStateChanged forward events to it.
        super.setOnScrollListener(this);
        
        // 顶部
        headerView = new XHeaderView(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        headerTimeView = (TextView) headerView.findViewById(R.id.header_hint_time);
        // The header is added here, before any setAdapter call.
        addHeaderView(headerView);
        
        // 底部视图
        footerView = new XFooterView(context);
        footerContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // footerContainer is not added to the list yet; the first setAdapter call adds it.
        footerContainer.addView(footerView, params);
        //头部内容高度
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer != null) {
            // A one-shot listener that records the header content's height and then removes
            // itself. The API 16 check picks the removal method name available on the running
            // platform.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(16)
                @Override
                public void onGlobalLayout() {
                    headerContentHeight = headerContent.getHeight();//没有在xml中设置高度，在此获取而加载完成后就会有高度值
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (observer != null) {
                        if (Build.VERSION.SDK_INT < 16) {
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    private void updateFooterHeight(float distance) {
        // The new margin is the current margin plus distance, and more than 50 means
        // release-to-load. Example: 40 + 15 = 55, so the state becomes 1.
        int bottomMargin = footerView.getBottomMargin() + (int) distance;//加载初始高度+偏移高度
        if (pullLoadEnabled && !loadingMore) {
        	//改变状态
            if (bottomMargin > 50) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(bottomMargin);
    }

    /**
     * Only listeners that implement ScrollListener receive onViewScrolled.
     */
    private void notifyScrollCallback(){
    	if(scrollListener instanceof ScrollListener) {
    		((ScrollListener)scrollListener).onViewScrolled(this);
    	}
    }
    
    /**
     * 重置头部
     */
    private void resetHeader() {
    	int visibleHeight = headerView.getVisibleHeight();
        // A header that is already collapsed has nothing to animate.
        if (visibleHeight == 0) return;
        
        //非刷新,或者改变了的刷新
        if (refreshing && visibleHeight <= headerContentHeight) {
            return;
        }
        
        //最终高度
        int finalHeight = 0;
        if (refreshing && visibleHeight > headerContentHeight) {
            finalHeight = headerContentHeight;
        }
        scrollMode = SCROLL_BACK_HEADER;
        scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight,
                SCROLL_DURATION);
        invalidate();
    }

    /**
     * 重置底部
     */
    private void resetFooter() {
    	// Animates the margin from its current value down to 0; a margin of 0 or less starts
    	// nothing.
    	int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollMode = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }
    
    private void invokeRefresh(){
        if (pullRefreshEnabled && this.refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
    
    private void invokeLoadMore(){
        if (pullLoadEnabled && this.refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    /**
     * Acts only during a refresh. Clearing the flag first lets resetHeader collapse the header
     * fully to 0.
     */
    public void stopRefresh() {
        if (refreshing == true) {
            refreshing = false;
            resetHeader();
        }
    }
    
    /**
     * Clears the flag and returns the footer to state 0; the footer margin is not changed here.
     */
    public void stopLoadMore() {
        if (loadingMore == true) {
            loadingMore = false;
            footerView.setState(0);
        }
    }
    
    /**
     * Starts a refresh without any touch: it shows the header at its full content height, sets
     * state 2 and calls onRefresh. Before the first layout headerContentHeight is 0, so the header
     * stays collapsed.
     */
    public void startRefresh(){
    	headerView.setVisibleHeight(headerContentHeight);
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
    	refreshing = true;
        headerView.setState(2);
        invokeRefresh(); 
    }

    @Override
    public void computeScroll() {//滑动的时候
        // On each frame the scroller's current value becomes the header height or the footer
        // margin, depending on scrollMode. postInvalidate keeps computeScroll running until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == SCROLL_BACK_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollCallback();
        }
        super.computeScroll();
    }
    
    /**
     * Sets the footer to state 2 unconditionally, while invokeLoadMore still checks
     * pullLoadEnabled before calling the listener.
     */
    public void startLoadMore() {
        loadingMore = true;
        footerView.setState(2);
        invokeLoadMore();
    }
    
    /**
     * 隐藏底部视图
     */
    public void hideFooter(){
    	footerView.hide();
    }
    
    /**
     * 显示底部视图
     */
    public void showFooter(){
    	footerView.show();
    }

    public void setRefreshTime(String time) {
	}
    
    public XHeaderView getHeaderView() {
		return headerView;
	}
    public TextView getmHeaderTime() {
		return headerTimeView;
	}
    public void setmHeaderTime(TextView view) {
		this.headerTimeView = view;
	}
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stored for the bottom checks in onTouchEvent before the event is forwarded.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
        
        // Auto-loads when scrolling stops with the last position visible. getCount includes the
        // header and footer views, so that position is the footer's.
        if(scrollState == SCROLL_STATE_IDLE){
        	if (autoLoadEnabled && getLastVisiblePosition() == getCount()-1)
            	startLoadMore();
        }
    }

    /**
     * 滑动监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a reset seeds lastY, so its delta is 0.
        if (lastY == -1) {//最后一次
            lastY = ev.getRawY();//原始y坐标
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE://移动
                // A positive deltaY means the finger moved down.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows when the list is at its top and the header is already open or
                // the drag is downward. For example, a deltaY of 36 adds 20.
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {//下拉
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    notifyScrollCallback();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)
                        && pullLoadEnabled) {//上拉
                    // The sign is flipped so that an upward drag increases the footer margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                lastY = -1;
                // On release at the top, a pull past the content height starts a refresh, then
                // resetHeader settles the header at the content height or at 0.
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled
                            && headerView.getVisibleHeight() > headerContentHeight) {
                        refreshing = true;
                        headerView.setState(2);
                        invokeRefresh();
                    }
                    resetHeader();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // On release at the bottom, a margin above 50 starts a load before the footer
                    // animates back.
                    if (pullLoadEnabled
                            && footerView.getBottomMargin() > 50) {
                    	startLoadMore();
                    }
                    resetFooter();
                }
                
                break;
        }
        // The event is always passed on to ListView, so normal scrolling and item clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    /**
     * 设置适配器
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // 确保仅添加一次.
        if (!footerAdded) {
            // Added before super.setAdapter so the footer is part of the list from the first
            // adapter onward.
            footerAdded = true;
            addFooterView(footerContainer);
        }
        super.setAdapter(adapter);
    }
    
    public void setAutoLoadEnable(boolean enabled){
    	this.autoLoadEnabled = enabled;
    }

    /**
     * Stores the listener instead of registering it, because this view is already the registered
     * listener and forwards events.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * Disabling zeroes the margin, hides the footer and removes its tap handler. Enabling clears
     * loadingMore, shows the footer at state 0 and lets a tap start a load.
     */
    public void setPullLoadEnable(boolean enabled) {
        pullLoadEnabled = enabled;
        if (!pullLoadEnabled) {
        	footerView.setBottomMargin(0);
        	footerView.hide();
            footerView.setPadding(0, 0, 0, 0);
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            footerView.setPadding(0, 0, 0, 0);
            footerView.show();
            footerView.setState(0);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setPullRefreshEnable(boolean enabled) {
        pullRefreshEnabled = enabled;
        // INVISIBLE keeps the header's space. Pulls still resize the header, but with refresh
        // disabled no state changes and no refresh is triggered.
        headerContent.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
    
    public void setXListViewListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    
    /**
     * Adds onViewScrolled, which is called during header pulls and during each scroller animation
     * step.
     */
    public static interface ScrollListener extends OnScrollListener {
		void onViewScrolled(View view);
	}
	
	/**
	 * Implemented by the owner, which must answer each call with stopRefresh or stopLoadMore.
	 */
	public static interface RefreshListener{
		void onRefresh();
		void onLoadMore();
	}
}
