/*
 * A HorizontalScrollView whose scrolling can be turned off at run time. While it is off, both
 * touch callbacks return false, so it neither takes gestures from its children nor scrolls.
 */
package com.teltario.roggamingcenter.connectactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class FragmentHorizontalScrollView  extends HorizontalScrollView {
	
	/**
	 * Scrolling starts enabled.
	 */
	private boolean g_enableScrolling = true;
	
	public FragmentHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FragmentHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FragmentHorizontalScrollView(Context context) {
		super(context);
		// Only this constructor sets smooth scrolling; the constructors used for layout inflation
		// keep the default.
		setSmoothScrollingEnabled(true);
	}

	public boolean isEnableScrolling() {
		return g_enableScrolling;
	}

	public void setEnableScrolling(boolean enablesrolling) {
		g_enableScrolling = enablesrolling;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture with the child views.
		if(g_enableScrolling)
			return super.onInterceptTouchEvent(ev);
		else 
			return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(g_enableScrolling)
			return super.onTouchEvent(ev);
		else 
			return false;
	}
}
