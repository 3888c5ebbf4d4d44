/*
 * Pairs one view with a map of named property values; two instances are equal when they hold the
 * very same view object and equal maps, and the text form lists every entry for debugging.
 */
package com.ralsadex.eticket;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains the property values of a {@link View}.
 */
public class TransitionValues {

    /** A reference to the View for these values */
    public View view;

    /**
     * The set of values tracked for the view.
     */
    public final Map<String, Object> values = new HashMap<String, Object>();

    final ArrayList<androidx.transition.Transition> c = new ArrayList<androidx.transition.Transition>();

    @Deprecated
    public TransitionValues() {
    }

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) o;
            // Views are compared by reference, so records for two distinct views never match even
            // if their values do.
            return view == that.view &&
                    values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Needs a non-null view; the no-argument constructor leaves view null until it is
        // assigned.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        // The first entry prints on the same line as the "values:" header, which has no trailing
        // newline.
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
