package com.ralsadex.eticket;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

/**
 * API 21+: View has (hidden) methods for the animation matrix and the matrix to window
 * coordinates.
 */
class LayoutBaseHelper extends ViewUtilsImplApi19 {

    private static boolean useNativeTransform = true;
    private static boolean useNativeAnimationMatrix = true;

    @SuppressLint("NewApi")
    @Override
    public void transformMatrix(View view, Matrix matrix) {
        if (useNativeTransform) {
            try {
                view.transformMatrixToGlobal(matrix);
                return;
            } catch (NoSuchMethodError e) {
                // method not available on this device, stop trying it
                useNativeTransform = false;
            }
        }
        super.transformMatrix(view, matrix);
    }

    @SuppressLint("NewApi")
    @Override
    public void setAnimationMatrix(View view, Matrix matrix) {
        if (useNativeAnimationMatrix) {
            try {
                view.setAnimationMatrix(matrix);
                return;
            } catch (NoSuchMethodError e) {
                useNativeAnimationMatrix = false;
            }
        }
        super.setAnimationMatrix(view, matrix);
    }
}
