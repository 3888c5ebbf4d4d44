/*
 * Lightens a surface color more as its elevation grows. The constructor reads from the theme,
 * once, whether the effect is on, the overlay and surface colors, and the screen density.
 * applyOverlay tints only colors whose opaque form equals the surface color. It does so through
 * compositeOverlay, which gets the tint strength from calculateOverlayAlpha.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlay {
    private final boolean enabled;
    private final int overlayColor;
    private final int surfaceColor;
    private final float density;

    public ElevationOverlay(Context context) {
        // If a theme attribute is missing, the effect is off and the color is 0.
        enabled = MaterialAttributes.resolveBoolean(context, PrefKeys.ELEVATION_ENABLED, false);
        overlayColor = MaterialColors.getColor(context, PrefKeys.OVERLAY_COLOR, 0);
        surfaceColor = MaterialColors.getColor(context, PrefKeys.SURFACE_COLOR, 0);
        final Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;
    }

    private boolean isSurfaceColor(int color) {
        // The input's alpha is forced to 255 before comparing, so the input's own transparency
        // does not affect the match.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        if (density <= 0 || elevation <= 0) {
            return 0f;
        }
        // Converts pixels to dp. For example, elevation 8 at density 2 gives dp 4, and the alpha
        // is (2 + 4.5 × ln 5) / 100 ≈ 0.092, capped at 1.
        final float dp = elevation / density;
        return Math.min(((2 + 4.5f * (float) Math.log1p(dp)) / 100), 1.0f);
    }

    public int compositeOverlay(int color, float elevation) {
        final float overlayAlpha = calculateOverlayAlpha(elevation);
        final int alpha = Color.alpha(color);
        // The overlay is layered onto the opaque color and the original alpha is put back
        // afterwards, so the tint never changes the color's transparency.
        final int alphaColor = ColorUtils.setAlphaComponent(color, 255);
        final int composited = MaterialColors.layer(alphaColor, overlayColor, overlayAlpha);
        return ColorUtils.setAlphaComponent(composited, alpha);
    }

    public int applyOverlay(int color, float elevation) {
        if (enabled && isSurfaceColor(color)) {
            return compositeOverlay(color, elevation);
        }
        return color;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
