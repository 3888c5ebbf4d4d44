package com.ralsadex.eticket;

/**
 * The path a Painter draws into.
 */
public class DrawTarget {
}
