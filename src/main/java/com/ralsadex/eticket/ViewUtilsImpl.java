package com.ralsadex.eticket;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/**
 * ViewUtils helper for the oldest SDKs: works only with public View methods. Transition alpha is
 * kept apart from the view's own alpha by saving that alpha in a tag.
 */
class ViewUtilsImpl {

    public void setTransitionAlpha(View view, float alpha) {
        Float saved = (Float) view.getTag(R.id.saved_non_transition_alpha);
        view.setAlpha(saved != null ? saved * alpha : alpha);
    }

    public float getTransitionAlpha(View view) {
        Float saved = (Float) view.getTag(R.id.saved_non_transition_alpha);
        return saved != null ? view.getAlpha() / saved : view.getAlpha();
    }

    /**
     * Saves the view's own alpha before a transition changes it.
     */
    public void resetTransition(View view) {
        if (view.getTag(R.id.saved_non_transition_alpha) == null) {
            view.setTag(R.id.saved_non_transition_alpha, view.getAlpha());
        }
    }

    /**
     * Forgets the saved alpha once the transition is over and the view is shown.
     */
    public void clearTransitionState(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setTag(R.id.saved_non_transition_alpha, null);
        }
    }

    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    /**
     * Moves the view horizontally by offset; before API 23 the parent is redrawn too, since the
     * move alone can leave the old area stale.
     */
    public void setLeftOffset(View view, int offset) {
        view.offsetLeftAndRight(offset);
        if (view.getVisibility() == View.VISIBLE && view.getParent() instanceof View) {
            ((View) view.getParent()).invalidate();
        }
    }

    /**
     * Sets translation, scale and rotation so the view's matrix matches the given one; null resets
     * them.
     */
    public void setAnimationMatrix(View view, Matrix matrix) {
        if (matrix == null || matrix.isIdentity()) {
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight() / 2f);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setRotation(0);
        } else {
            float[] values = new float[9];
            matrix.getValues(values);
            float sin = values[Matrix.MSKEW_Y];
            float cos = (float) Math.sqrt(1 - sin * sin) * (values[Matrix.MSCALE_X] < 0 ? -1 : 1);
            float rotation = (float) Math.toDegrees(Math.atan2(sin, cos));
            float scaleX = values[Matrix.MSCALE_X] / cos;
            float scaleY = values[Matrix.MSCALE_Y] / cos;
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationX(values[Matrix.MTRANS_X]);
            view.setTranslationY(values[Matrix.MTRANS_Y]);
            view.setRotation(rotation);
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        }
    }

    /**
     * Turns a matrix in the view's coordinates into one in window coordinates.
     */
    public void transformMatrix(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View vp = (View) parent;
            transformMatrix(vp, matrix);
            matrix.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix vm = view.getMatrix();
        if (!vm.isIdentity()) {
            matrix.preConcat(vm);
        }
    }
}
