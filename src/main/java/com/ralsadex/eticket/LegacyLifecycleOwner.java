package com.ralsadex.eticket;

/**
 * Deprecated; the lifecycle is exposed through this ActivityBase subtype.
 */
@Deprecated
public interface LegacyLifecycleOwner extends ActivityBase {
	androidx.lifecycle.Lifecycle getLifecycle();
}
