package com.ralsadex.eticket;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

/**
 * API 29+: every method is public in View.
 */
@RequiresApi(Build.VERSION_CODES.Q)
class ViewUtilsImplApi29 extends ViewUtilsImplApi23 {

    @Override
    public void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void transformMatrix(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public void setAnimationMatrix(View view, Matrix matrix) {
        view.setAnimationMatrix(matrix);
    }
}
