package com.ralsadex.eticket;

/**
 * Base of LegacyCompatWidget; declares nothing of its own.
 */
@Deprecated
public class LegacyBaseWidget {
}
