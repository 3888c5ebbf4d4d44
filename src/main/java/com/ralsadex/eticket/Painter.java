/*
 * drawInRect measures the rectangle with the given CornerShape and passes that value to draw as
 * the radius.
 */
package com.ralsadex.eticket;

import android.graphics.RectF;

public class Painter {
    public void draw(DrawTarget dt, float x, float y, float radius) {
        throw null;
    }

    public void drawInRect(DrawTarget dt, float x, float y, RectF r, CornerShape shape) {
        draw(dt, x, y, shape.measure(r));
    }
}
