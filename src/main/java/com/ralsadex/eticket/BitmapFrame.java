package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * One bitmap being read by BitmapRecordParser: its bits and the bit that governs the next field.
 * With "little" bitmap endianness (the default) the position runs down from the given start to 0;
 * with "big" it runs up from the mirrored start to the last bit.
 */
public class BitmapFrame {
    final boolean[] bits;
    int position;

    public BitmapFrame(boolean[] bits, int start, JSONObject config) {
        this.bits = bits;
        this.position = config != null && config.optString("bitmapEndianness", "little").equals("big")
                ? bits.length - 1 - start : start;
    }

    public int currentBit() {
        return bits[position] ? 1 : 0;
    }
}
