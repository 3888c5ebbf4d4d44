/*
 * Declares an interface with no members, used only as a type tag.
 */
package com.ralsadex.eticket;

public interface EmptyMarker {
}
