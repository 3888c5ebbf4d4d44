package com.ralsadex.eticket;

/**
 * Theme attributes read by ElevationOverlay.
 */
final class PrefKeys {
    static final int ELEVATION_ENABLED = R.attr.elevationOverlayEnabled;
    static final int OVERLAY_COLOR = R.attr.elevationOverlayColor;
    static final int SURFACE_COLOR = R.attr.colorSurface;
}
