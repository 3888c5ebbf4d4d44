/*
 * Keeps one integer rule per direction. setValue with direction 1 sets the vertical rule and any
 * other direction sets the horizontal one. getMask ORs the two, so horizontal 1 with vertical 4
 * gives 5.
 */
package com.ralsadex.eticket;

import android.view.View;
import android.view.ViewGroup;

public class SpanState {
    private int horizontalSpan;
    private int verticalSpan;

    public SpanState(ViewGroup target) {
    }

    public int getMask() {
        return this.horizontalSpan | this.verticalSpan;
    }

    public void setSpan(View target, View container, int rule) {
        setValue(target, container, rule, 0);
    }

    public void setValue(View target, View container, int rule, int direction) {
        if (direction == 1) {
            this.verticalSpan = rule;
        } else {
            this.horizontalSpan = rule;
        }
    }

    /**
     * Zeroes one side; with both sides cleared, getMask returns 0.
     */
    public void clearValue(View target, int direction) {
        if (direction == 1) {
            this.verticalSpan = 0;
        } else {
            this.horizontalSpan = 0;
        }
    }
}
