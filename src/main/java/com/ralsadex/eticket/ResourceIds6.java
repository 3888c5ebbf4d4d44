package com.ralsadex.eticket;

public final class ResourceIds6 {
    /**
     * Drawable id of the default icon.
     */
    public final static int RESOURCE_ID = R.drawable.default_icon;
}
