package com.ralsadex.eticket;

import android.graphics.drawable.Drawable;

/**
 * Interface providing two related methods: hideDrawable and showDrawable
 */

interface DrawableListener {

    /**
     * Paired with hideDrawable: both receive the drawable whose visibility is changing.
     */
    void showDrawable(Drawable drawable);

    void hideDrawable(Drawable drawable);
}
