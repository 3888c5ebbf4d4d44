/*
 * Picks one platform-specific ViewUtilsImpl by SDK level once, when the class loads, and forwards
 * each static helper to it. It also builds two reusable Property objects, transition alpha through
 * that implementation and clip bounds through ViewCompat. Overlay and window-identity wrappers are
 * chosen on each call, split at SDK 18.
 */
package com.ralsadex.eticket;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.core.view.ViewCompat;

class ViewUtils {
    private static final ViewUtilsImpl IMPL;

    static final Property<View, Float> TRANSLATION_ALPHA_PROPERTY;
    static final Property<View, Rect> CLIP_BOUNDS_PROPERTY;

    static {
        final int sdk = Build.VERSION.SDK_INT;
        // Checks run from the newest level down, so the most specific class wins. For example, SDK
        // 25 gets ViewUtilsImplApi23.
        if (sdk >= 29) {
            IMPL = new ViewUtilsImplApi29();
        } else if (sdk >= 23) {
            IMPL = new ViewUtilsImplApi23();
        } else if (sdk >= 22) {
            IMPL = new LayoutCompatHelper();
        } else if (sdk >= 21) {
            IMPL = new LayoutBaseHelper();
        } else if (sdk >= 19) {
            IMPL = new ViewUtilsImplApi19();
        } else {
            IMPL = new ViewUtilsImpl();
        }

        // The property name reads "translationAlpha", but get and set go to transition alpha, so
        // animators drive the same value as get/setTransitionAlpha.
        TRANSLATION_ALPHA_PROPERTY = new Property<View, Float>(Float.class, "translationAlpha") {
            @Override
            public Float get(View object) {
                return ViewUtils.getTransitionAlpha(object);
            }

            @Override
            public void set(View object, Float value) {
                ViewUtils.setTransitionAlpha(object, value);
            }
        };

        CLIP_BOUNDS_PROPERTY = new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override
            public Rect get(View object) {
                return ViewCompat.getClipBounds(object);
            }

            @Override
            public void set(View object, Rect value) {
                ViewCompat.setClipBounds(object, value);
            }
        };
    }

    static void clearTransitionState(View view) {
        IMPL.clearTransitionState(view);
    }

    static DrawableListener getOverlay(View view) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new ViewOverlayImpl(view);
        } else {
            return ViewOverlayFallback.create(view);
        }
    }

    static float getTransitionAlpha(View view) {
        return IMPL.getTransitionAlpha(view);
    }

    static WindowIdentity getWindowIdentity(View view) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new WindowIdWrapper(view);
        } else {
            // Below SDK 18 the view's window token serves as its window identity.
            return new WindowIdentityFallback(view.getWindowToken());
        }
    }

    static void resetTransition(View view) {
        IMPL.resetTransition(view);
    }

    static void setBounds(View view, int left, int top, int right, int bottom) {
        IMPL.setBounds(view, left, top, right, bottom);
    }

    static void setTransitionAlpha(View view, float alpha) {
        IMPL.setTransitionAlpha(view, alpha);
    }

    static void setLeftOffset(View view, int offset) {
        IMPL.setLeftOffset(view, offset);
    }

    static void setAnimationMatrix(View view, Matrix matrix) {
        IMPL.setAnimationMatrix(view, matrix);
    }

    static void transformMatrix(View view, Matrix matrix) {
        IMPL.transformMatrix(view, matrix);
    }

}
