package com.ralsadex.eticket;

/**
 * Base of the char helpers; declares nothing of its own.
 */
class CharHelperBase {
}
