package com.ralsadex.eticket;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.internal.ParcelableSparseArray;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * BadgeDrawable members BadgeUtils needs that the material library keeps hidden: the custom
 * parent a badge was placed in, and creating a badge from a saved state.
 */
final class BadgeDrawableCompat {

    /**
     * Custom parent per badge, as given to the last updateBadgeCoordinates call; both are held
     * weakly.
     */
    private static final Map<BadgeDrawable, WeakReference<FrameLayout>> customBadgeParents = new WeakHashMap<>();

    private BadgeDrawableCompat() {
    }

    /**
     * Places the badge on the anchor and remembers the custom parent (null for none).
     */
    static void updateBadgeCoordinates(BadgeDrawable badgeDrawable, View anchor, FrameLayout customBadgeParent) {
        customBadgeParents.put(badgeDrawable, new WeakReference<>(customBadgeParent));
        badgeDrawable.updateBadgeCoordinates(anchor, customBadgeParent);
    }

    static FrameLayout getCustomBadgeParent(BadgeDrawable badgeDrawable) {
        WeakReference<FrameLayout> parent = customBadgeParents.get(badgeDrawable);
        return parent != null ? parent.get() : null;
    }

    /**
     * The library restores badges only as a whole array, so the state goes through a one-entry
     * array.
     */
    static BadgeDrawable createFromSavedState(Context context, BadgeDrawable.SavedState savedState) {
        ParcelableSparseArray states = new ParcelableSparseArray();
        states.put(0, savedState);
        return com.google.android.material.badge.BadgeUtils.createBadgeDrawablesFromSavedStates(context, states).get(0);
    }
}
