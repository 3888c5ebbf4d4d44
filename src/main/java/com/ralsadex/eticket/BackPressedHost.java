package com.ralsadex.eticket;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Exposes the back-press dispatcher for registering back handling.
 */
public interface BackPressedHost extends ActivityBase {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
