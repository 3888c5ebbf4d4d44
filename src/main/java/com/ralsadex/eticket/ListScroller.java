package com.ralsadex.eticket;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Helper class for handling different SDK calls.
 */
public final class ListScroller {

  /**
   * Scrolls the list by the given distance. SDK 19 and above provides
   * ListView.scrollListBy for this; below SDK 19 the first visible item
   * is re-selected with its top offset shifted by the distance.
   */
  public static void scrollListBy(ListView listView, int y) {
    if (Build.VERSION.SDK_INT >= 19) {
      listView.scrollListBy(y);
    } else {
      int position = listView.getFirstVisiblePosition();
      // An empty list has no first item to shift, so nothing scrolls.
      if (position == AdapterView.INVALID_POSITION) {
        return;
      }
      View firstView = listView.getChildAt(0);
      if (firstView == null) {
        return;
      }
      int top = firstView.getTop();
      // Moving the first item's top by -y scrolls the content. For example, top -20 and y 30 place
      // it at -50, so content moves up 30.
      listView.setSelectionFromTop(position, top - y);
    }
  }
}
