/*
 * Applies a custom typeface to a text view from XML attributes. A font can come from the font
 * entry of a referenced text appearance style or from a direct attribute. Both are passed through
 * setFont, which loads the typeface from FontCache and turns on anti-aliasing.
 */
package com.gallavik.tcl.widgets.textView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralsadex.eticket.FontCache;
import com.ralsadex.eticket.R;

public class FontTextView extends AppCompatTextView {

    
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context,attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context,attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs){
        // Both typed arrays are recycled once read, because they are not used after this method
        // returns.
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        if (values.hasValue(0)){
            // Index 0 of FontTextView is read as the appearance style and index 3 of
            // FontTextAppearance as a font file, so these indices must follow the order of those
            // arrays.
            int textAppearance = values.getResourceId(0, android.R.style.TextAppearance);
            TypedArray appearanceStyledAttributes = getContext().obtainStyledAttributes(textAppearance,R.styleable.FontTextAppearance);
            if (appearanceStyledAttributes.hasValue(3)){
                setFont(appearanceStyledAttributes.getString(3));
            }
            appearanceStyledAttributes.recycle();
        }
        // Read after the appearance style, so a font set directly on the view overrides the one
        // from the style.
        if (values.hasValue(1)){
            setFont(values.getString(1));
        }
        values.recycle();
    }

    /**
     * Anti-aliasing is switched on together with the typeface, so glyphs of the loaded font are
     * drawn smoothed.
     */
    public void setFont(String file) {

        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
        setTypeface(FontCache.loadTypeface(getContext(), file));
    }
}
