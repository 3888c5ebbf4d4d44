package com.ralsadex.eticket;

import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Decides whether buying a cart needs a registration first, and the enroll mode the registration
 * screen then opens in: 2 account and SMS code, 3 account, SMS code and profile, 4 profile only.
 */
public final class RegistrationHelper {

    private RegistrationHelper() {
    }

    /**
     * Without a session every purchase needs one; with a session, only a cart whose products ask
     * for an identity or age group needs the profile the user lacks.
     */
    public static boolean shouldRegister(List<Product> cart, BasicUser user, boolean hasUserSession) {
        return getRegistrationType(cart, user, hasUserSession) != null;
    }

    /**
     * Null when nothing is to be registered.
     */
    public static Integer getRegistrationType(List<Product> cart, BasicUser user, boolean hasUserSession) {
        if (!hasUserSession || user == null) {
            return needsProfile(cart) ? 3 : 2;
        }
        if (needsProfile(cart) && !user.hasProfile()) {
            return 4;
        }
        return null;
    }

    private static boolean needsProfile(List<Product> cart) {
        for (Product product : cart) {
            List<Product.EligibilityType> requirements = product.getEligibilityRequirements();
            if (requirements != null && !requirements.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
