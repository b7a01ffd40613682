/*
 * A ScrollView that takes every touch away from its child views and then handles the common touch
 * actions itself by only logging them. Because of the interception, each gesture reaches this
 * view's onTouchEvent instead of the children. Only actions outside the five listed cases are
 * passed on to the normal ScrollView handling.
 */
package com.dalbenex.centralvision.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	
    public CustomScrollView(Context context) {
        super(context);
    }
    
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //intercept every touch, so the event won't be passed to the child views
        return true;
    }
    
    /**
     * Returning false for ACTION_DOWN tells the framework that this view did not consume the
     * gesture, so the rest of that gesture is not delivered here and touch scrolling does not
     * start.
     */
    public boolean onTouchEvent (MotionEvent ev) {       
        boolean result = false;
    	switch (ev.getAction())  {
        	case (MotionEvent.ACTION_DOWN) :
		       Log.i("ACTION_DOWN", "onInterceptTouchEvent.ACTION_DOWN"); 
		       break;
		    case (MotionEvent.ACTION_MOVE) :
		        Log.i("ACTION_MOVE","onInterceptTouchEvent.ACTION_MOVE"); 
		        break;
		    case (MotionEvent.ACTION_UP) :
		        Log.i("ACTION_UP","onInterceptTouchEvent.ACTION_UP"); 
		        break;
		    case (MotionEvent.ACTION_CANCEL) :
		        Log.i("ACTION_CANCEL","onInterceptTouchEvent.ACTION_CANCEL"); 
		        break;     
	    	case (MotionEvent.ACTION_SCROLL) :
	    		 Log.i("ACTION_MOVE","onInterceptTouchEvent.ACTION_MOVE");
	    		 break;
	    	default :
	            result = super.onTouchEvent(ev);
	    	break;
	    }
	        
    	return result;
	}
}
