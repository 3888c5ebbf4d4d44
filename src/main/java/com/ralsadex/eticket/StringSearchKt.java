package com.ralsadex.eticket;

/**
 * Base of the string helpers; declares nothing of its own.
 */
class StringSearchKt {
}
