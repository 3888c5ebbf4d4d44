/*
 * Package-private subclass of BaseRecordParser that only adds a no-argument constructor.
 */
package com.ralsadex.eticket;

class BitmapRecordParserImpl extends BaseRecordParser {
    BitmapRecordParserImpl() {
    }
}
