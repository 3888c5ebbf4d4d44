package com.ralsadex.eticket;

/**
 * Holds one drawable id, assigned once when the class is first loaded.
 */
public final class ResourceIds {

    public static final int imageResId;

    static {
        imageResId = R.drawable.loader_all_purpose;
    }
}
