package com.ralsadex.eticket;

/**
 * Measuring of views: Params holds one measure request and its result, a Measurer carries it out.
 */
public class LayoutParamsHolder {

    public static class Params {
    }

    public interface Measurer {
    }
}
