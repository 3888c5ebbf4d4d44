/*
 * Looks up a BitmapDrawable by its URL string.
 */
package com.ralsadex.eticket;

import android.graphics.drawable.BitmapDrawable;

public interface DrawableCache {

    /**
     * 根据url返回BitmapDrawable
     */
    BitmapDrawable getDrawable(String url);
}
