/*
 * Interpolates between two Matrix values for property animation by blending each of the nine
 * entries linearly by the fraction.
 */
package com.ralsadex.eticket;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final Matrix tempMatrix = new Matrix();

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);

        for (int i = 0; i < 9; i++) {
            float difference = endValues[i] - startValues[i];
            // Results overwrite endValues and land in one reused tempMatrix, so every call returns
            // the same object; fraction 0.25 from 2 to 6 gives 3.
            endValues[i] = startValues[i] + difference * fraction;
        }
        tempMatrix.setValues(endValues);
        return tempMatrix;
    }
}
