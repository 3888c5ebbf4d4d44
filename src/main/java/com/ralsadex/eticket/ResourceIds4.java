package com.ralsadex.eticket;

public final class ResourceIds4 {
    /**
     * Android resource ID, referenced through this constant instead of inline.
     */
    public static final int resourceId = 0x7f080079;
}
