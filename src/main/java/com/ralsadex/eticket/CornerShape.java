package com.ralsadex.eticket;

import android.graphics.RectF;

/**
 * Size of a corner, measured against the bounds of the shape it rounds.
 */
public interface CornerShape {
    float measure(RectF bounds);
}
