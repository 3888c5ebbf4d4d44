/*
 * Saves an alpha layer on a canvas and returns the save count. It uses the overload without a save
 * flag above SDK level 21, and otherwise passes Canvas.ALL_SAVE_FLAG.
 */
package com.ralsadex.eticket;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasLayerHelper {
    public static int saveLayerAlphaCompat(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        int flag;
        if (Build.VERSION.SDK_INT > 21) {
            flag = canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        } else {
            flag = canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
        }
        return flag;
    }
}
