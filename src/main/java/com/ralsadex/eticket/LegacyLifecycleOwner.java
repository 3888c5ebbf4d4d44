package com.ralsadex.eticket;

import androidx.lifecycle.LifecycleOwner;

/**
 * Deprecated; the lifecycle is exposed through this LifecycleOwner subtype.
 */
@Deprecated
public interface LegacyLifecycleOwner extends LifecycleOwner {
	androidx.lifecycle.Lifecycle getLifecycle();
}
