/*
 * Holds four lookup tables for transition views: recorded values per view, and views by int id, by
 * long key and by name. All are final and start empty.
 */
package com.ralsadex.eticket;

import android.util.SparseArray;
import android.view.View;

class TransitionValuesMaps {

    final ArrayMap2<View, TransitionValues> viewInfoMap = new ArrayMap2<View, TransitionValues>();
    final SparseArray<View> viewsById = new SparseArray<View>();
    final LongSparseArray<View> orderedViews = new LongSparseArray<View>();
    final ArrayMap2<String, View> viewsByName = new ArrayMap2<String, View>();

}
