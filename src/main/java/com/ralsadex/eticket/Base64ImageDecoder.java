package com.ralsadex.eticket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Turns a user picture stored as Base64 text back into a bitmap.
 */
public class Base64ImageDecoder {
    /**
     * Returns null when the text is not Base64 image data.
     */
    public static Bitmap decode(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Logger2.logError("decode", Base64ImageDecoder.class, e);
            return null;
        }
    }
}
