/*
 * Animatable property that sets one alpha on every current child of a ViewGroup and stores it in a
 * view tag. get therefore returns the last value set, or 1.0 if none was set. Children added later
 * are not updated.
 */
package com.ralsadex.eticket;

import android.util.Property;
import android.view.ViewGroup;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public static final Property<ViewGroup, Float> childrenAlpha = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public void set(ViewGroup object, Float value) {
        float alpha = value;
        object.setTag(ResourceIds.childrenAlphaTag, alpha);
        for (int i = 0, count = object.getChildCount(); i < count; i++) {
            object.getChildAt(i).setAlpha(alpha);
        }
    }

    @Override
    public Float get(ViewGroup object) {
        Float alpha = (Float) object.getTag(ResourceIds.childrenAlphaTag);
        if (alpha != null) {
            return alpha;
        }
        return 1.0f;
    }
}
