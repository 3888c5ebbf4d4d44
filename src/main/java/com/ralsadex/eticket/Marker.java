/*
 * Declares an empty interface that has no members.
 */
package com.ralsadex.eticket;

public interface Marker {
}
