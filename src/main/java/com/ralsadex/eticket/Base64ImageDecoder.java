package com.ralsadex.eticket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Turns a user's picture, kept as base64 text, back into a bitmap.
 */
public final class Base64ImageDecoder {
    private Base64ImageDecoder() {
    }

    /**
     * The bitmap, or null when the text is empty or no picture.
     */
    public static Bitmap decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            EticketLog.logException("decode", Base64ImageDecoder.class, e);
            return null;
        }
    }
}
