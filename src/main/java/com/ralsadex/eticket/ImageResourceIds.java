/*
 * Holds drawable resource ids as int constants so other code can refer to the images.
 */
package com.ralsadex.eticket;

public final class ImageResourceIds {
    public final static int IMAGE_1 = R.drawable.image_1;
    public final static int IMAGE_2 = R.drawable.image_2;
    public final static int IMAGE_3 = R.drawable.image_3;
}
