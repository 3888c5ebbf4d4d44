package com.ralsadex.eticket;

/**
 * The group of runs a BaseConstraintWidget is solved with.
 */
public class ConstraintLayoutParent {
}
