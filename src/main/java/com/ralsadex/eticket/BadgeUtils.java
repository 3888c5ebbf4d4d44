package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;

/**
 * Static helpers that attach, detach, size, save and restore BadgeDrawables. Below API 18 a badge
 * lives only as a custom parent's foreground. From 18 on it may instead go in the anchor's
 * overlay.
 */
public class BadgeUtils {

    /**
     * True below API 18. There a badge must have a custom parent, because the anchor view's
     * overlay is not used.
     */
    public static final boolean LEGACY_API_BELOW_18 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

    /**
     * Attaches a BadgeDrawable to the given anchor View.
     *
     * <p>If the BadgeDrawable has a custom parent, it is set as that parent's foreground.
     * Otherwise it is added to the anchor view's overlay.
     *
     * @param badgeDrawable the BadgeDrawable to attach
     * @param anchor the View to attach the BadgeDrawable to
     * @param customBadgeParent the optional custom parent of the badge
     * @throws IllegalArgumentException if the needed customBadgeParent is null
     */
    public static void attachBadge(
            BadgeDrawable badgeDrawable, View anchor, FrameLayout customBadgeParent) {
        // Bounds are set from the anchor before the badge is handed to a parent or overlay, so it
        // is positioned when first drawn.
        updateBadgeBounds(badgeDrawable, anchor, customBadgeParent);

        // This checks the parent the drawable holds, not the customBadgeParent argument.
        if (BadgeDrawableCompat.getCustomBadgeParent(badgeDrawable) != null) {
            // Set foreground on the custom parent.
            BadgeDrawableCompat.getCustomBadgeParent(badgeDrawable).setForeground(badgeDrawable);
        } else {
            // A missing custom parent throws only below API 18. From 18 on the anchor's overlay
            // takes the badge instead.
            if (LEGACY_API_BELOW_18) {
                throw new IllegalArgumentException("Trying to reference null customBadgeParent");
            }
            // Use View Overlay to add badge drawable
            anchor.getOverlay().add(badgeDrawable);
        }
    }

    /**
     * Restores {@link BadgeDrawable} from an array of saved states.
     *
     * @param context used to create the BadgeDrawable
     * @param savedBadges the saved states keyed by badge id
     * @return a SparseArray containing the restored BadgeDrawables
     */
    public static SparseArray<BadgeDrawable> restoreBadges(
            Context context, SparseParcelableArray savedBadges) {
        // Keys are copied as they are, so each badge keeps the id it was saved under.
        SparseArray<BadgeDrawable> badges = new SparseArray<>(savedBadges.size());
        for (int badgeId = 0; badgeId < savedBadges.size(); badgeId++) {
            int key = savedBadges.keyAt(badgeId);
            BadgeDrawable.SavedState savedState =
                    (BadgeDrawable.SavedState) savedBadges.valueAt(badgeId);
            // A null entry aborts the whole restore, and no partial array is returned.
            if (savedState == null) {
                throw new IllegalArgumentException("BadgeDrawable's savedState cannot be null");
            }
            badges.put(key, BadgeDrawableCompat.createFromSavedState(context, savedState));
        }
        return badges;
    }

    /**
     * Creates an array of the current BadgeDrawable saved states.
     *
     * @param badges SparseArray of the BadgeDrawables
     * @return the saved states keyed by badge id
     */
    public static SparseParcelableArray saveBadges(SparseArray<BadgeDrawable> badges) {
        SparseParcelableArray savedBadges = new SparseParcelableArray();
        for (int badgeId = 0; badgeId < badges.size(); badgeId++) {
            int key = badges.keyAt(badgeId);
            BadgeDrawable badgeDrawable = badges.valueAt(badgeId);
            // A null badge aborts the whole save, and no partial array is returned.
            if (badgeDrawable == null) {
                throw new IllegalArgumentException("badgeDrawable cannot be null");
            }
            savedBadges.put(key, badgeDrawable.getSavedState());
        }
        return savedBadges;
    }

    /**
     * Detach the BadgeDrawable from the given anchor View.
     *
     * <p>If the BadgeDrawable has a custom parent (or on legacy API levels), the parent's
     * foreground is cleared. Otherwise it is removed from the anchor view's overlay.
     *
     * @param badgeDrawable the BadgeDrawable to remove
     * @param anchor the view hosting the BadgeDrawable to detach
     */
    public static void detachBadge(BadgeDrawable badgeDrawable, View anchor) {
        // Detaching a null badge does nothing.
        if (badgeDrawable == null) {
            return;
        }
        // Below API 18 this branch is always taken, matching attachBadge, which never uses the
        // overlay there.
        if (LEGACY_API_BELOW_18 || BadgeDrawableCompat.getCustomBadgeParent(badgeDrawable) != null) {
            BadgeDrawableCompat.getCustomBadgeParent(badgeDrawable).setForeground(null);
        } else {
            anchor.getOverlay().remove(badgeDrawable);
        }
    }

    /**
     * Updates the badge Rect bounds and center on the anchor View.
     *
     * @param badgeDrawable the {@link BadgeDrawable} on the anchor View
     * @param anchor the view hosting the BadgeDrawable
     * @param customBadgeParent the optional custom parent view of the badge
     */
    public static void updateBadgeBounds(
            BadgeDrawable badgeDrawable, View anchor, FrameLayout customBadgeParent) {
        // The drawing rect is in the anchor's own coordinates and includes its scroll offset.
        Rect anchorRect = new Rect();
        anchor.getDrawingRect(anchorRect);
        badgeDrawable.setBounds(anchorRect);
        BadgeDrawableCompat.updateBadgeCoordinates(badgeDrawable, anchor, customBadgeParent);
    }

    /** Helper to set rect bounds based on center coordinates. */
    public static void setRectFromCenter(
            Rect rect, float centerX, float centerY, float halfWidth, float halfHeight) {
        // Casts truncate toward zero. Example: center 10.5 and half-width 3.2 give left 7 and
        // right 13, a width of 6, not 6.4.
        int left = (int) (centerX - halfWidth);
        int top = (int) (centerY - halfHeight);
        int right = (int) (centerX + halfWidth);
        int bottom = (int) (centerY + halfHeight);
        rect.set(left, top, right, bottom);
    }
}
