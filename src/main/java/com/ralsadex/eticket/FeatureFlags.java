/*
 * Exposes one private static flag through isEnabled; it defaults to false.
 */
package com.ralsadex.eticket;

public class FeatureFlags {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

}
