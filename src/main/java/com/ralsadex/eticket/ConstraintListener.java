package com.ralsadex.eticket;

/**
 * Something in the resolution graph that is told when a node it depends on gets its value.
 */
public interface ConstraintListener {
    void applyWidget(ConstraintListener dependency);
}
