/*
 * A ListView for use inside another scrolling container. When a touch starts on it, it asks its
 * ancestors not to intercept the gesture, so the list scrolls itself, and it hands interception
 * back when the touch ends or is cancelled. Its own interception decision is always left to
 * ListView.
 */
package com.obrenia.yongpai.zhukun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InnerListview  extends ListView {
	//手指触摸到listview 让父view不要启动触摸事件侦听
	  public InnerListview(Context context) {
	        super(context);
	    }

	 
	    public InnerListview(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	 
	    public InnerListview(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	    
	    /**
	     * The framework call takes a disallow flag, so the argument is inverted: true lets
	     * ancestors intercept again, false blocks them for the rest of the gesture.
	     */
	    private void setParentScrollAble(boolean flag) {
	        getParent().requestDisallowInterceptTouchEvent(!flag);
	    }

	    @Override 
	    public boolean onInterceptTouchEvent(MotionEvent ev) { 
	                 switch (ev.getAction()) {  
	            case MotionEvent.ACTION_DOWN:  
	                // 让父布局不拦截事件  
	                setParentScrollAble(false);  
	                break;  
	            case MotionEvent.ACTION_UP:  
	            case MotionEvent.ACTION_CANCEL:  
	                // 让父布局拦截事件  
	                setParentScrollAble(true);  
	                 break;  
	            default:  
	                 break;  
	            }  
	                 return super.onInterceptTouchEvent(ev);  
	        } 
	}
