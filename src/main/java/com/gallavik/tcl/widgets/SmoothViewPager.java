package com.gallavik.tcl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A custom ViewPager class that uses a custom scroller {@link FixedDurationScroller} to adjust the
 * default scroller's duration for the viewpager slide animation.
 **/
public class SmoothViewPager extends ViewPager {
  public SmoothViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    initScroller();
  }

  /**
   * Replaces the viewpager's private scroller field, looked up by reflection, with a
   * FixedDurationScroller.
   */
  private void initScroller() {
    try {
      // The field is looked up by name. If that fails, the error is printed and the pager keeps
      // its default scroller.
      Field scroller = ViewPager.class.getDeclaredField("mScroller");
      scroller.setAccessible(true);
      scroller.set(this, new FixedDurationScroller(getContext()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public class FixedDurationScroller extends Scroller {
    public FixedDurationScroller(Context context) {
      super(context, new DecelerateInterpolator());
    }

    /**
     * Distance does not change it: a one-page move and a jump across several pages both take 500
     * ms.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        /*Always uses a fixed duration, ignoring the requested one*/
      super.startScroll(startX, startY, dx, dy, 500 /*predefined duration*/);
    }
  }
}
