/*
 * Lets a lifecycle owner also expose its dispatcher for back-press callbacks.
 */
package com.ralsadex.eticket;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

public interface BackPressedHost extends LifecycleOwner {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
