package com.ralsadex.eticket;

/**
 * Base of the record parsers; it holds nothing that its subclasses use.
 */
abstract class BaseRecordParser {
}
