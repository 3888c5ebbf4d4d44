/*
 * SeekBar that hands drawing and state updates to a SeekBarHelper after each matching superclass
 * call.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.ThemeUtils;

public class TintSeekBar extends SeekBar {
    private final SeekBarHelper helper;

    public TintSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, DefStyle.seekBarStyle);
    }

    public TintSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        // The theme check runs before the helper exists, and init gets the same attributes and
        // default style as the superclass.
        ThemeUtils.checkAppCompatTheme(this, getContext());
        helper = new SeekBarHelper(this);
        helper.init(attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        helper.updateState();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        helper.jumpToCurrentState();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The helper draws after the bar itself, on top of it.
        helper.draw(canvas);
    }
}
