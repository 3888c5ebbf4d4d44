package com.ralsadex.eticket;

/**
 * Parameter type that tells synthetic constructors apart; never instantiated, callers pass null.
 */
public final class DefaultConstructorMarker {
	private DefaultConstructorMarker() {
	}
}
