/*
 * Animates a point property along a path: the float value is a fraction of the path's length,
 * converted to an x, y position and passed on.
 */
package com.ralsadex.eticket;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

class PathTranslateProperty<T> extends Property<T, Float> {
    private final Property<T, PointF> pointProperty;
    private final PathMeasure pathMeasure;
    private final float pathLength;
    private final float[] position = new float[2];
    private final PointF point = new PointF();

    private float currentValue;

    PathTranslateProperty(Property<T, PointF> pointProperty, Path path) {
        super(Float.class, pointProperty.getName());
        this.pointProperty = pointProperty;
        this.pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return currentValue;
    }

    @Override
    public void set(T object, Float value) {
        // For a path 200 long, 0.5 places the point 100 along it; the same PointF and array are
        // reused on every call.
        currentValue = value;
        pathMeasure.getPosTan(pathLength * value, position, null);
        point.x = position[0];
        point.y = position[1];
        pointProperty.set(object, point);
    }
}
