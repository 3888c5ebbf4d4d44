/*
 * Rebuilds a ProgressBar's drawables from its style attributes so that bitmap images are tiled
 * horizontally in rounded shapes. applyStyle reads the indeterminate and progress drawables; the
 * first goes through tileAnimation and the second through tileDrawable before both are set back on
 * the bar. The first bitmap met during this is kept and returned by getTile, which gives null
 * until applyStyle has found one.
 */
package com.ralsadex.eticket;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.appcompat.widget.TintTypedArray;

/*package*/ class ProgressBarDrawableHelper {
    /**
     * Order matters: applyStyle reads index 0 as the indeterminate drawable and index 1 as the
     * progress drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };
    private final ProgressBar progressBar;

    private Bitmap tileBitmap;

    /*package*/ ProgressBarDrawableHelper(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

    /**
     * Eight values as x and y radius pairs, one pair per corner, here 5 pixels each, with no inner
     * cutout.
     */
    private Shape createRoundRectShape(){
        // top left, top right, bottom right, bottom left
        float[] defaultRound = {5, 5, 5, 5, 5, 5, 5, 5};
        return new RoundRectShape(defaultRound, null, null);
    }

    /**
     * Works recursively. A holder keeps its identity and gets its inner drawable replaced. A layer
     * drawable is rebuilt with copied layer ids so the bar can still find its progress layers, and
     * only the progress and secondaryProgress layers get clipping. Bitmaps become tiled shapes and
     * other drawables are returned as they are.
     */
    private Drawable tileDrawable(Drawable drawable, boolean clip){
        if (drawable instanceof DrawableHolder) {
            Drawable inner = ((DrawableHolder) drawable).getDrawable();
            if (inner != null) {
                Drawable d = tileDrawable(inner, clip);
                ((DrawableHolder) drawable).setDrawable(d);
            }
        }else {
            if (drawable instanceof LayerDrawable){
                // loop through layers to get the inner bitmapDrawable
                LayerDrawable ld = (LayerDrawable)drawable;
                int n = ld.getNumberOfLayers();
                Drawable[] outDrawables = new Drawable[n];
                for (int i = 0; i < n; i++) {
                    int id = ld.getId(i);
                    Drawable inDrawable = ld.getDrawable(i);
                    outDrawables[i] = tileDrawable(inDrawable, (id == android.R.id.progress || id == android.R.id.secondaryProgress));
                }
                LayerDrawable result = new LayerDrawable(outDrawables);
                for (int i = 0; i < n; i++) {
                    result.setId(i, ld.getId(i));
                }
                return result;
            }else {
                if (drawable instanceof  BitmapDrawable){
                    BitmapDrawable bd = (BitmapDrawable)drawable;

                    Bitmap tileBitmp = bd.getBitmap();

                    // Only the first bitmap is kept; later ones do not replace it.
                    if (tileBitmap == null){
                        tileBitmap = tileBitmp;
                    }

                    // copy the bitmap into shader and draw the drawable
                    ShapeDrawable sd = new ShapeDrawable(createRoundRectShape());
                    Drawable resultDrawable = sd;
                    // Repeats the bitmap horizontally and stretches its edge pixels vertically.
                    BitmapShader bs = new BitmapShader(tileBitmp, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                    sd.getPaint().setShader(bs);
                    // Carries the original color filter over, so tinting on the bitmap still
                    // applies.
                    sd.getPaint().setColorFilter(bd.getPaint().getColorFilter());

                    if (clip) {
                        // A horizontal clip from the left shows a share of the width set by the
                        // level, from 0 to 10000, which the progress bar sets from its progress.
                        resultDrawable = new ClipDrawable(sd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    }
                    return resultDrawable;
                }else {
                    return drawable;
                }
            }
        }
        return drawable;
    }

    /**
     * Each frame is tiled and clipped, then set to level 10000 so the clip shows the whole frame.
     * One-shot mode and frame durations are copied; anything that is not an animation is returned
     * unchanged.
     */
    private Drawable tileAnimation(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable background = (AnimationDrawable) drawable;
            int n = background.getNumberOfFrames();
            AnimationDrawable newAnimationDrawable = new AnimationDrawable();
            newAnimationDrawable.setOneShot(background.isOneShot());

            for (int i = 0; i < n; i++) {
                Drawable frame = tileDrawable(background.getFrame(i), true);
                frame.setLevel(10000);
                newAnimationDrawable.addFrame(frame, background.getDuration(i));
            }
            newAnimationDrawable.setLevel(10000);
            drawable = newAnimationDrawable;
        }
        return drawable;
    }

    Bitmap getTile(){
        return tileBitmap;
    }

    void applyStyle(AttributeSet attrs, int defStyleAttr){
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(progressBar.getContext(),
                attrs,
                ATTRS,
                defStyleAttr,
                0);

        // A missing or unresolved drawable gives null, and the bar keeps its current drawable.
        Drawable d = a.getDrawableIfKnown(0);
        if (d != null){
            progressBar.setIndeterminateDrawable(tileAnimation(d));
        }

        d = a.getDrawableIfKnown(1);
        if (d != null){
            progressBar.setProgressDrawable(tileDrawable(d, false));
        }
        a.recycle();
    }
}
