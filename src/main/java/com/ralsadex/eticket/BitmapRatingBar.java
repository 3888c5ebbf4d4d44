/*
 * Rating bar whose stars come from a bitmap tile held by ProgressBarDrawableHelper. The
 * constructors pass the attributes and default style to that helper, and onMeasure widens the bar
 * to one tile per star.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.widget.ThemeUtils;

public class BitmapRatingBar extends RatingBar {
    private final ProgressBarDrawableHelper bitmapHelper;

    public BitmapRatingBar(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, DefStyle.ratingBarStyle);
    }

    public BitmapRatingBar(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        ThemeUtils.checkAppCompatTheme(this, getContext());
        bitmapHelper = new ProgressBarDrawableHelper(this);
        bitmapHelper.applyStyle(attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Bitmap bitmap = bitmapHelper.getTile();
        if (bitmap != null) {
            // Example: 5 stars and a 24-pixel tile give 120; the width spec may cap or override
            // that, and the height keeps the value from super.
            final int measuredWidth = getNumStars() * bitmap.getWidth();
            setMeasuredDimension(View.resolveSizeAndState(measuredWidth, widthMeasureSpec, 0),
                    getMeasuredHeight());
        }
    }
}
