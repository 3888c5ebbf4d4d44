package com.gallavik.tcl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off, so pages change only from code (setCurrentItem).
 */
public class LockableViewPager extends ViewPager {

    public enum SwipeDirection {
        all, none
    }

    private SwipeDirection direction = SwipeDirection.all;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return direction != SwipeDirection.none && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return direction != SwipeDirection.none && super.onTouchEvent(event);
    }
}
