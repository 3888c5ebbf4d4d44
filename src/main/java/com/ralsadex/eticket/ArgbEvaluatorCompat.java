/*
 * Blends two packed ARGB colours for animations. Red, green and blue are converted from sRGB to
 * linear light with a 2.2 power, interpolated there, and converted back, while alpha is
 * interpolated directly. getInstance always returns the one shared instance.
 */
package com.ralsadex.eticket;

import android.animation.TypeEvaluator;

public class ArgbEvaluatorCompat implements TypeEvaluator {

    /** Singleton Instance */
    private static final ArgbEvaluatorCompat instance = new ArgbEvaluatorCompat();

    // --------------------------------------------------
    //                    Builder methods
    // --------------------------------------------------

    public static ArgbEvaluatorCompat getInstance() {
        return instance;
    }

    // --------------------------------------------------
    //                  Overriding methods
    // --------------------------------------------------

    @Override
    public Object evaluate(float fraction,Object startValue,Object endValue) {
        // Both values must be Integer; any other type throws ClassCastException.
        int startInt = (Integer)startValue;
        float startA = (float)((startInt >> 24) & 0xff) / 255.0f;
        float startR = (float)Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
        float startG = (float)Math.pow(((startInt >>  8) & 0xff) / 255.0f, 2.2);
        float startB = (float)Math.pow(((startInt) & 0xff) / 255.0f, 2.2);

        int endInt = (Integer)endValue;
        float endA = (float)((endInt >> 24) & 0xff) / 255.0f;
        float endR = (float)Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
        float endG = (float)Math.pow(((endInt >>  8) & 0xff) / 255.0f, 2.2);
        float endB = (float)Math.pow((endInt & 0xff) / 255.0f, 2.2);

        // compute the interpolated color in linear space
        float a = startA + (endA - startA) * fraction;
        float r = startR + (endR - startR) * fraction;
        float g = startG + (endG - startG) * fraction;
        float b = startB + (endB - startB) * fraction;

        // convert back to sRGB in the [0..255] range
        a = a * 255.0f;
        // Example: opaque black to opaque white at 0.5 gives linear 0.5. Then 0.5^(1/2.2) is about
        // 0.73, which times 255 rounds to 186, a lighter grey than the 128 of a plain byte
        // average.
        r = (float)Math.pow(r, 1.0 / 2.2) * 255.0f;
        g = (float)Math.pow(g, 1.0 / 2.2) * 255.0f;
        b = (float)Math.pow(b, 1.0 / 2.2) * 255.0f;

        // Math.round on a float yields an int. For fractions from 0 to 1, each channel stays
        // within 0 to 255, so the shifted bytes do not overlap.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
